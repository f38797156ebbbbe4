/*
 * Single field typed Object, so it accepts a value of any shape; nothing here reads its contents.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of the conversion report of ReportManager; ret is only logged.
 */
public class OppoBean {
    private Object ret;

    public Object getRet() {
        return ret;
    }

    public void setRet(Object ret) {
        this.ret = ret;
    }
}
