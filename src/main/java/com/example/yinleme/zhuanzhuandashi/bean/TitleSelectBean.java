/*
 * Title text plus a check flag that starts false; the flag changes only through setCheck, so any
 * rule of one selection at a time must be kept by the caller.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A selectable title chip.
 */
public class TitleSelectBean {
    private String title;
    private boolean check;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }
}
