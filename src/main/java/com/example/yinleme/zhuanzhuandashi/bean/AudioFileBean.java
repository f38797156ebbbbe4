/*
 * Mutable record of one audio file, filled field by field through setters. It has no logic of its
 * own.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * An audio file found in MediaStore; zimu is the first character of its name.
 */
public class AudioFileBean {
    private String path;
    private String fileName;
    private String zimu;
    /**
     * duration, size and modfiedTime are primitive longs, so a value never set reads as 0, not
     * null.
     */
    private long duration;
    private long size;
    private long modfiedTime;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getZimu() {
        return zimu;
    }

    public void setZimu(String zimu) {
        this.zimu = zimu;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getModfiedTime() {
        return modfiedTime;
    }

    public void setModfiedTime(long modfiedTime) {
        this.modfiedTime = modfiedTime;
    }
}
