/*
 * Pairs a user profile with its block information and can render both as one JSON string through
 * Gson.
 */
package com.team.s.sweettalk.common.model;

import com.google.gson.Gson;

public class UserInfoVo {

        protected ProfileVo user;
        protected BlockInfoVo blockInfo;

        public BlockInfoVo getBlockInfo() {
                return blockInfo;
        }

        public void setBlockInfo(BlockInfoVo blockInfo) {
                this.blockInfo = blockInfo;
        }

        public ProfileVo getUser() {
                return user;
        }

        public void setUser(ProfileVo users) {
                this.user = users;
        }

        /**
         * Json 변환용 메서드
         */
        public String toJson() {
                // Gson serializes the protected fields by reflection and by default leaves out any
                // field that is null; a new Gson instance is built on each call.
                Gson gson = new Gson();
                return gson.toJson(this);
        }
}
