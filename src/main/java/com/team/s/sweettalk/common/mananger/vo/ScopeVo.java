package com.team.s.sweettalk.common.mananger.vo;

/**
 * One search scope of the build setting and whether it needs a location.
 */
public class ScopeVo {

    private final String key;
    private final String name;
    private final Boolean needGps;

    public ScopeVo(String key, String name, Boolean needGps) {
        this.key = key;
        this.name = name;
        this.needGps = needGps;
    }
}
