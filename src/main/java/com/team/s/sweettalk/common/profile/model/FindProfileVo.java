package com.team.s.sweettalk.common.profile.model;

import com.team.s.sweettalk.common.model.ProfileVo;

/**
 * Holds a single ProfileVo in its user field, read and replaced through plain accessors.
 */
public class FindProfileVo {
    ProfileVo user;

    public ProfileVo getUser() {
        return user;
    }

    public void setUser(ProfileVo user) {
        this.user = user;
    }
}
