/*
 * Holder for the server-address reply: Data carries four text values describing the conversion
 * server, set and read back unchanged. Nothing is validated, so any of them may be null until set
 * and callers must check before building a request from them.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of getServiceAddress: where and how to reach the conversion server.
 */
public class ServiceAddressBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private String appSecret;
        private String serverid;
        /**
         * Used as received; no scheme or separator is added here.
         */
        private String server;
        private String referer;

        public String getAppSecret() {
            return appSecret;
        }

        public void setAppSecret(String appSecret) {
            this.appSecret = appSecret;
        }

        public String getServerid() {
            return serverid;
        }

        public void setServerid(String serverid) {
            this.serverid = serverid;
        }

        public String getServer() {
            return server;
        }

        public void setServer(String server) {
            this.server = server;
        }

        public String getReferer() {
            return referer;
        }

        public void setReferer(String referer) {
            this.referer = referer;
        }
    }
}
