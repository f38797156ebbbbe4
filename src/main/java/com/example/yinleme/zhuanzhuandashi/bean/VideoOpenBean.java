/*
 * Reply with an int code and a list of Data items, each holding one is_ad text. Callers read the
 * first item, so they must check that data is non-null and non-empty before get(0).
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Reply of getVideoOpen: data[0].is_ad "1" enables video ads.
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class VideoOpenBean {
    private int code;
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

    public static class Data {
        private String is_ad;

        public String getIs_ad() {
            return is_ad;
        }

        public void setIs_ad(String is_ad) {
            this.is_ad = is_ad;
        }
    }
}
