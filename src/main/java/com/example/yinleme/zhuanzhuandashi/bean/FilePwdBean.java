/*
 * Pairs a java.io.File with a pwd flag that stays false until setPwd(true).
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

/**
 * A file found by a scan, with whether it is password protected.
 */
public class FilePwdBean {
    private File file;
    private boolean pwd;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public boolean isPwd() {
        return pwd;
    }

    public void setPwd(boolean pwd) {
        this.pwd = pwd;
    }
}
