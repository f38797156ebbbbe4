/*
 * Plain record of one video: path and names as text, size and the times as longs, and a selection
 * flag. The times and duration are stored exactly as given, in whatever unit the code that fills
 * them uses; nothing here converts them.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A video found in MediaStore. check starts false.
 */
public class VideoFileBean {
    private String path;
    private String fileName;
    private String origin;
    private long size;
    private long modfiedTime;
    private long takentime;
    private long duration;
    /**
     * A boxed Boolean, so setCheck(null) is accepted; testing with Boolean.TRUE.equals(isCheck())
     * avoids an unboxing NullPointerException.
     */
    private Boolean check = false;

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

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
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

    public long getTakentime() {
        return takentime;
    }

    public void setTakentime(long takentime) {
        this.takentime = takentime;
    }

    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public Boolean isCheck() {
        return check;
    }

    public void setCheck(Boolean check) {
        this.check = check;
    }
}
