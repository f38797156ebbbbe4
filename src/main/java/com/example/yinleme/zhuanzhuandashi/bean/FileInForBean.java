/*
 * One mutable bean follows a file through picking, listing and batch conversion. Setters fill it
 * step by step and screens read it back; the class itself has no checks or derived values. Since
 * it is passed as JSON, every field here is part of what moves between screens, and none is
 * transient.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A file picked or produced by the app; carried between screens as Gson JSON.
 * number is the PDF page count, -1 until read. status (batch conversion): 0 wait, 1 upload, 5 check,
 * 3 convert, 4 download, 2 done, -1 fail. Equality is identity (lists remove the shown bean itself).
 */
public class FileInForBean {
    private String name;
    private String path;
    /**
     * size and time are longs that read 0 until set; nothing here fixes their units.
     */
    private long size;
    private long time;
    private String origin;
    private boolean check;
    private boolean isgundong;
    private boolean ispwd;
    /**
     * Set to -1 here, so a bean built with new starts unread. Compare with -1, not 0, since 0
     * could be a real page count.
     */
    private int number = -1;
    private long newSize;
    private String newFilePath;
    private int progress;
    /**
     * Defaults to 0, the wait state, so a new bean starts out waiting in a batch.
     */
    private int status;
    private int mindex;
    /**
     * key, filekey and downUrl stay null until set, and nothing in this class checks them.
     */
    private String key;
    private String filekey;
    private String downUrl;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getOrigin() {
        return origin;
    }

    public void setOrigin(String origin) {
        this.origin = origin;
    }

    public boolean isCheck() {
        return check;
    }

    public void setCheck(boolean check) {
        this.check = check;
    }

    public boolean getIsgundong() {
        return isgundong;
    }

    public void setIsgundong(boolean isgundong) {
        this.isgundong = isgundong;
    }

    public boolean isIspwd() {
        return ispwd;
    }

    public void setIspwd(boolean ispwd) {
        this.ispwd = ispwd;
    }

    public int getNumber() {
        return number;
    }

    public void setNumber(int number) {
        this.number = number;
    }

    public long getNewSize() {
        return newSize;
    }

    public void setNewSize(long newSize) {
        this.newSize = newSize;
    }

    public String getNewFilePath() {
        return newFilePath;
    }

    public void setNewFilePath(String newFilePath) {
        this.newFilePath = newFilePath;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getMindex() {
        return mindex;
    }

    public void setMindex(int mindex) {
        this.mindex = mindex;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getFilekey() {
        return filekey;
    }

    public void setFilekey(String filekey) {
        this.filekey = filekey;
    }

    public String getDownUrl() {
        return downUrl;
    }

    public void setDownUrl(String downUrl) {
        this.downUrl = downUrl;
    }
}
