package com.team.s.sweettalk.common.mananger.vo;

/**
 * One disposition of the build setting and the sex key it belongs to.
 */
public class DispositionVo {

    private final String key;
    private final String name;
    private final String targetSexKey;

    public DispositionVo(String key, String name, String targetSexKey) {
        this.key = key;
        this.name = name;
        this.targetSexKey = targetSexKey;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String getTargetSexKey() {
        return targetSexKey;
    }
}
