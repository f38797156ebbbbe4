/*
 * Holds the ad-switch reply after it is filled from the server. Fields the reply leaves out keep
 * their Java defaults: 0 for code and null for data.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Reply of getAdOpen: one entry per ad slot (name, status "normal" = on).
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class AdShowBean {
    private int code;
    /**
     * Null when the reply has no data, as in the empty fallback bean, so check it before
     * iterating.
     */
    private List<Data> data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    /**
     * One ad slot. Both name and status are plain Strings, compared by callers as text.
     */
    public static class Data {
        private String name;
        private String status;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getStatus() {
            return status;
        }

        public void setStatus(String status) {
            this.status = status;
        }
    }
}
