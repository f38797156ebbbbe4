/*
 * Pairs a java.io.File with a check flag that is false until setIscheck(true), so new rows start
 * unchecked.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

/**
 * A file row of the unzip list, with its check state.
 */
public class FileSelectBean {
    private File file;
    private boolean ischeck;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isIscheck() {
        return ischeck;
    }

    public void setIscheck(boolean ischeck) {
        this.ischeck = ischeck;
    }
}
