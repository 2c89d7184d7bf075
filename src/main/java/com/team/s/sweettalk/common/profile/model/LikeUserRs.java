/*
 * Result object carrying one integer, updatedGrade, read and set through accessors.
 */
package com.team.s.sweettalk.common.profile.model;

public class LikeUserRs {
    int updatedGrade;

    public int getUpdatedGrade() {
        return updatedGrade;
    }

    public void setUpdatedGrade(int updatedGrade) {
        this.updatedGrade = updatedGrade;
    }
}
