/*
 * Plain pair of two Strings, title and url. Both are null until set, and the class has no logic.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A conversion target: its title and icon url.
 */
public class ImageTextBean {
    private String title;
    private String url;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
