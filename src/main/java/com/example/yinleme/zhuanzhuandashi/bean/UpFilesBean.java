/*
 * Three fields: success is a primitive boolean that starts false, while file_key and handle_type
 * are text that stay null until set. Nothing here ties a key to success, so read file_key only
 * after isSuccess() returns true.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of the conversion-server upload. An empty bean is not a success.
 */
public class UpFilesBean {
    private boolean success;
    private String file_key;
    private String handle_type;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public String getFile_key() {
        return file_key;
    }

    public void setFile_key(String file_key) {
        this.file_key = file_key;
    }

    public String getHandle_type() {
        return handle_type;
    }

    public void setHandle_type(String handle_type) {
        this.handle_type = handle_type;
    }
}
