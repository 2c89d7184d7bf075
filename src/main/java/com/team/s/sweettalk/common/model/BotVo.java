/*
 * Plain holder grouping a LocationVo, a ProfileVo user and a list of FeedVo talk entries; with no
 * logic, each getter returns the reference last given to its setter, or null until set.
 */
package com.team.s.sweettalk.common.model;

import com.team.s.sweettalk.feed.model.FeedVo;

import java.util.List;

public class BotVo {

        private LocationVo location;
        private ProfileVo user;
        private List<FeedVo> talk;

        public LocationVo getLocation() {
                return location;
        }

        public void setLocation(LocationVo location) {
                this.location = location;
        }

        public ProfileVo getUser() {
                return user;
        }

        public void setUser(ProfileVo user) {
                this.user = user;
        }

        public List<FeedVo> getTalk() {
                return talk;
        }

        public void setTalk(List<FeedVo> talk) {
                this.talk = talk;
        }
}
