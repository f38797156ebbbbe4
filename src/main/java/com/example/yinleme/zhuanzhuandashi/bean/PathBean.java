/*
 * Two text fields with no checks; both stay null until set, and paht keeps that spelling in its
 * accessors, so callers use getPaht.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * One crumb of a folder path: the shown title and the folder it opens.
 */
public class PathBean {
    private String title;
    private String paht;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPaht() {
        return paht;
    }

    public void setPaht(String paht) {
        this.paht = paht;
    }
}
