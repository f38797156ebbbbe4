/*
 * Base reply holder. FileCountBean and LoginBean extend it and add their own data field next to
 * code and msg.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Plain server reply: code and message.
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class BaseSocketBean {
    private int code;
    private String msg;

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
}
