/*
 * An image entry holding both a File and its path string. After a JSON round trip file comes back
 * null while path survives, so a reader of the copy can rebuild the File from path.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.io.File;

/**
 * An image in a folder list. Only path goes into JSON (file is transient:
 * Gson cannot reflect java.io.File).
 */
public class FolderFileBean {
    private transient File file;
    private String path;

    public File getFile() {
        return file;
    }

    public void setFile(File file) {
        this.file = file;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
