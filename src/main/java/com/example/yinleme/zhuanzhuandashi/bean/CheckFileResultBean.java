/*
 * Holds one poll reply: a success flag and a list of entries that each carry a state.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Reply of the conversion poll. data[0].state: "2" failed, "3" done, else running.
 * An empty bean is not a success.
 */
public class CheckFileResultBean {
    /**
     * A primitive boolean, so a reply without the field reads as false.
     */
    private boolean success;
    private List<Data> data;

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public List<Data> getData() {
        return data;
    }

    public void setData(List<Data> data) {
        this.data = data;
    }

    public static class Data {
        /**
         * state is a String, so compare it with "2" and "3" as text, not as numbers.
         */
        private String state;

        public String getState() {
            return state;
        }

        public void setState(String state) {
            this.state = state;
        }
    }
}
