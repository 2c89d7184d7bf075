/*
 * Adds a master flag to the account user value; the getter reads a null flag as false.
 */
package com.team.s.sweettalk.auth.account.model;

public class MyAccountUserVo extends AccountUserVo {
    Boolean isMaster;

    public boolean getIsMaster() {
        return isMaster == null ? false : isMaster.booleanValue();
    }

    public void setIsMaster(Boolean isMaster) {
        this.isMaster = isMaster;
    }
}
