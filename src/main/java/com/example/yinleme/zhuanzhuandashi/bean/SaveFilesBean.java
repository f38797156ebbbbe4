/*
 * Plain record of one saved file that mixes raw and display values: time is a long, while size,
 * daxiao and data are text kept ready for showing. No field is derived from another here, so
 * whoever builds a record must fill each one and keep them in step.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * A saved-file record kept in prefs "saveFileList": daxiao is the formatted size, data the date text.
 */
public class SaveFilesBean {
    private String path;
    private String name;
    /**
     * A long, unlike the text fields, so records can be compared on it without parsing.
     */
    private long time;
    private String daxiao;
    private String data;
    private String size;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public String getDaxiao() {
        return daxiao;
    }

    public void setDaxiao(String daxiao) {
        this.daxiao = daxiao;
    }

    public String getData() {
        return data;
    }

    public void setData(String data) {
        this.data = data;
    }

    public String getSize() {
        return size;
    }

    public void setSize(String size) {
        this.size = size;
    }
}
