/*
 * Plain bean pairing an int key with a label string; the primitive key reads 0 until set, the
 * label null.
 */
package com.team.s.sweettalk.feed.model;

public class FeelingVo {
    private int feelingSn;
    private String feeling;

    public int getFeelingSn() {
        return feelingSn;
    }

    public void setFeelingSn(int feelingSn) {
        this.feelingSn = feelingSn;
    }

    public String getFeeling() {
        return feeling;
    }

    public void setFeeling(String feeling) {
        this.feeling = feeling;
    }
}
