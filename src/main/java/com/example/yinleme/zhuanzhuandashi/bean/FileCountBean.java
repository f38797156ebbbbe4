package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of getFileCount: data is the number of conversions used.
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class FileCountBean {
    private int code;
    private String msg;
    private int data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
