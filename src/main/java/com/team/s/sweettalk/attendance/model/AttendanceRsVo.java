package com.team.s.sweettalk.attendance.model;

/**
 * The reply of users/attendance: the points the check-in added.
 */
public class AttendanceRsVo {

    private int updatedPoint;

    public int getUpdatedPoint() {
        return updatedPoint;
    }
}
