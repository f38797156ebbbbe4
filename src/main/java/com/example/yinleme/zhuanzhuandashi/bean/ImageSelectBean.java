/*
 * One media picker entry: a path plus a select flag that starts false.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A picture or video of the media picker; duration and size are set for videos only.
 */
public class ImageSelectBean {
    private String path;
    private boolean select;
    /**
     * Boxed Long, so pictures leave duration and size null. A null check tells a picture from a
     * video before unboxing.
     */
    private Long duration;
    private Long size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }

    public Long getDuration() {
        return duration;
    }

    public void setDuration(Long duration) {
        this.duration = duration;
    }

    public Long getSize() {
        return size;
    }

    public void setSize(Long size) {
        this.size = size;
    }
}
