package com.team.s.sweettalk.billing.model;

/**
 * One choice of the billing-center picker: its id (GOOGLE, LINK_PRICE, WEB) and the name shown.
 */
public class BillingCenterVo {

    private String centerId;
    private String centerName;

    public String getCenterId() {
        return centerId;
    }

    public void setCenterId(String centerId) {
        this.centerId = centerId;
    }

    public String getCenterName() {
        return centerName;
    }

    public void setCenterName(String centerName) {
        this.centerName = centerName;
    }
}
