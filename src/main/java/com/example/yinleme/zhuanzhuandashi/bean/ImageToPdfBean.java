/*
 * One String field. FeedBackAdapter shows its add cell when url is null or empty.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * An image by its path (empty url = the add placeholder).
 */
public class ImageToPdfBean {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
