/*
 * Accessors an implementer supplies: a master flag, the channel URL and a BotVo.
 */
package com.team.s.sweettalk.chat.message;

import com.team.s.sweettalk.common.model.BotVo;

public interface DataProvider {
    public boolean isMaster();
    public String getChannelUrl();
    public BotVo getBot();
}
