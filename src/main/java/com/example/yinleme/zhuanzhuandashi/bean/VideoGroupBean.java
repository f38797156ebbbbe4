/*
 * Pairs a heading text with the videos under it; setList stores the reference it is given, so
 * later changes the caller makes to that list show here too.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * A group of videos under one title.
 */
public class VideoGroupBean {
    private String data;
    private List<VideoFileBean> list;

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public List<VideoFileBean> getList() {
        return list;
    }

    public void setList(List<VideoFileBean> list) {
        this.list = list;
    }
}
