package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of upFile (feedback image): data.url is the stored image.
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class UpFileBean {
    private int code;
    private String msg;
    private Data data;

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

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String url;

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }
}
