package com.team.s.sweettalk.common.mananger.vo;

/**
 * One sex of the build setting: its key, its label, the sexes it looks for (null when not set)
 * and its colour resource. Each gets its own id, which also serves as a view id.
 */
public class SexVo {

    private static int lastId = 0;

    private final int id;
    private final String key;
    private final String name;
    private final String[] targetSexKey;
    private final int color;

    public SexVo(String key, String name, String[] targetSexKey, int color) {
        this.id = ++lastId;
        this.key = key;
        this.name = name;
        this.targetSexKey = targetSexKey;
        this.color = color;
    }

    public int getId() {
        return id;
    }

    public boolean match(int id) {
        return this.id == id;
    }

    public String getKey() {
        return key;
    }

    public String getName() {
        return name;
    }

    public String[] getTargetSexKey() {
        return targetSexKey;
    }

    public int getColor() {
        return color;
    }
}
