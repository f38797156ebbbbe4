/*
 * Holder for an upload reply whose only payload is Data with one url text; getData() is null until
 * setData runs, so check it before calling getUrl().
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of upFile (feedback image): data.url is the stored image.
 */
public class UpFileBean extends BaseSocketBean {
    private Data data;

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
