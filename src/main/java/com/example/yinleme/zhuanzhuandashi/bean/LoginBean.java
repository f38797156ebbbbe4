/*
 * Nests the login data two levels under the code and msg of BaseSocketBean:
 * getData().getUserInfo() yields token and user_id. Either level is null when the reply lacks it,
 * so check both before reading.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of the phone and WeChat logins; data.userInfo carries the token and the user id.
 */
public class LoginBean extends BaseSocketBean {
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        private UserInfo userInfo;

        public UserInfo getUserInfo() {
            return userInfo;
        }

        public void setUserInfo(UserInfo userInfo) {
            this.userInfo = userInfo;
        }

        public static class UserInfo {
            private String token;
            /**
             * user_id is kept as a String, as sent, not as a number.
             */
            private String user_id;

            public String getToken() {
                return token;
            }

            public void setToken(String token) {
                this.token = token;
            }

            public String getUser_id() {
                return user_id;
            }

            public void setUser_id(String user_id) {
                this.user_id = user_id;
            }
        }
    }
}
