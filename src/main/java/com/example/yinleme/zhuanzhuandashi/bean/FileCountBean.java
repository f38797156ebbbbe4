/*
 * Adds an int count to the code and msg of BaseSocketBean. A missing count reads as 0.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of getFileCount: data is the number of conversions used.
 */
public class FileCountBean extends BaseSocketBean {
    private int data;

    public int getData() {
        return data;
    }

    public void setData(int data) {
        this.data = data;
    }
}
