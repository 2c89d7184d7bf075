/*
 * Response holding one boolean, updatable, that tells whether sex may be changed.
 */
package com.team.s.sweettalk.common.profile.model;

public class CheckSexUpdateableRs {
   private boolean updatable;

    public boolean isUpdatable() {
        return updatable;
    }

    public void setUpdatable(boolean updatable) {
        this.updatable = updatable;
    }
}
