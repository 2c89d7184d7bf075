/*
 * Plain holder for a block's end time and its reson text, accessed only through getters and
 * setters; UserInfoVo carries it as its blockInfo part.
 */
package com.team.s.sweettalk.common.model;

import java.util.Date;

public class BlockInfoVo {
        private Date blockEndTime;
        private String reson;

        public Date getBlockEndTime() {
                return blockEndTime;
        }

        public void setBlockEndTime(Date blockEndTime) {
                this.blockEndTime = blockEndTime;
        }

        public String getReson() {
                return reson;
        }

        public void setReson(String reson) {
                this.reson = reson;
        }
}
