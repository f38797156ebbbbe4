/*
 * Plain holder for the user-info reply, three levels deep: MyBean carries Data, Data carries the
 * profile text and member counters plus a Vip, and Vip carries the package limits in PackageAuth.
 * Every value is stored as a String and nothing is checked or converted, so callers parse numbers
 * and flags themselves. Any field, and each nested object, stays null until its setter runs, so a
 * reader walking getData().getVip().getPackage_auth() must test each step for null.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of getUserInfo: the user and member state (all values as text).
 */
public class MyBean extends BaseSocketBean {
    /**
     * Null until setData runs; every other value of the reply sits below it.
     */
    private Data data;

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    /**
     * Profile and member state with no conversion, so a flag such as isvip or a count such as
     * free_times must be compared or parsed by the caller.
     */
    public static class Data {
        private String isvip;
        private String vip_type;
        /**
         * Counts kept as text: Integer.parseInt turns "3" into 3 but throws NumberFormatException
         * on null or non-digit text, so guard before parsing.
         */
        private String vip_times;
        private String free_times;
        private String nickname;
        private String avatar;
        private String mobile;
        private String have_singleday_package;
        /**
         * Nothing here ties it to isvip, so it can be null whatever isvip holds; check it before
         * reading its package limits.
         */
        private Vip vip;

        public String getIsvip() {
            return isvip;
        }

        public void setIsvip(String isvip) {
            this.isvip = isvip;
        }

        public String getVip_type() {
            return vip_type;
        }

        public void setVip_type(String vip_type) {
            this.vip_type = vip_type;
        }

        public String getVip_times() {
            return vip_times;
        }

        public void setVip_times(String vip_times) {
            this.vip_times = vip_times;
        }

        public String getFree_times() {
            return free_times;
        }

        public void setFree_times(String free_times) {
            this.free_times = free_times;
        }

        public String getNickname() {
            return nickname;
        }

        public void setNickname(String nickname) {
            this.nickname = nickname;
        }

        public String getAvatar() {
            return avatar;
        }

        public void setAvatar(String avatar) {
            this.avatar = avatar;
        }

        public String getMobile() {
            return mobile;
        }

        public void setMobile(String mobile) {
            this.mobile = mobile;
        }

        public String getHave_singleday_package() {
            return have_singleday_package;
        }

        public void setHave_singleday_package(String have_singleday_package) {
            this.have_singleday_package = have_singleday_package;
        }

        public Vip getVip() {
            return vip;
        }

        public void setVip(Vip vip) {
            this.vip = vip;
        }

        /**
         * exptime is in seconds.
         */
        public static class Vip {
            private String name;
            /**
             * Multiply by 1000L before comparing with System.currentTimeMillis(); for example
             * 86400 becomes 86400000 ms.
             */
            private String exptime;
            /**
             * Limits of the current package; null until set, like every nested object here.
             */
            private PackageAuth package_auth;

            public String getName() {
                return name;
            }

            public void setName(String name) {
                this.name = name;
            }

            public String getExptime() {
                return exptime;
            }

            public void setExptime(String exptime) {
                this.exptime = exptime;
            }

            public PackageAuth getPackage_auth() {
                return package_auth;
            }

            public void setPackage_auth(PackageAuth package_auth) {
                this.package_auth = package_auth;
            }

            /**
             * Limits of the member package, as numbers in text.
             */
            public static class PackageAuth {
                /**
                 * Parse with Long.parseLong or Integer.parseInt, which throw NumberFormatException
                 * on null or non-digit text, so a missing limit must be handled before parsing.
                 */
                private String file_maxsize;
                private String file_limit_num;
                private String have_watermark;
                private String table_merge;
                private String batch_process;

                public String getFile_maxsize() {
                    return file_maxsize;
                }

                public void setFile_maxsize(String file_maxsize) {
                    this.file_maxsize = file_maxsize;
                }

                public String getFile_limit_num() {
                    return file_limit_num;
                }

                public void setFile_limit_num(String file_limit_num) {
                    this.file_limit_num = file_limit_num;
                }

                public String getHave_watermark() {
                    return have_watermark;
                }

                public void setHave_watermark(String have_watermark) {
                    this.have_watermark = have_watermark;
                }

                public String getTable_merge() {
                    return table_merge;
                }

                public void setTable_merge(String table_merge) {
                    this.table_merge = table_merge;
                }

                public String getBatch_process() {
                    return batch_process;
                }

                public void setBatch_process(String batch_process) {
                    this.batch_process = batch_process;
                }
            }
        }
    }
}
