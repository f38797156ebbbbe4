/*
 * Holds the record-list reply on three levels: the outer code, a Data with the total and one page,
 * and one FileRecord per conversion. Callers walk getData().getList(). Each level may be null when
 * the reply lacks it, as in the empty fallback bean.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

import java.util.List;

/**
 * Reply of getFileList: the total and one page of conversion records.
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class FilesListBean {
    private int code;
    private Data data;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public Data getData() {
        return data;
    }

    public void setData(Data data) {
        this.data = data;
    }

    public static class Data {
        /**
         * total is a String, so it must be parsed before any arithmetic. For example, "25" has to
         * become 25 before it is compared with the number of records loaded so far.
         */
        private String total;
        private List<FileRecord> list;

        public String getTotal() {
            return total;
        }

        public void setTotal(String total) {
            this.total = total;
        }

        public List<FileRecord> getList() {
            return list;
        }

        public void setList(List<FileRecord> list) {
            this.list = list;
        }

        /**
         * One conversion record. createtime is in seconds; isread 0 = unread; status "5" = no remote copy.
         */
        public static class FileRecord {
            private String id;
            private String new_file_name;
            /**
             * To turn it into milliseconds for java.util.Date, multiply by 1000, e.g. 60 becomes
             * 60000. Being boxed, it may also be null.
             */
            private Long createtime;
            private String handle_type;
            /**
             * Boxed Long: null when absent, so unbox only after a null check.
             */
            private Long new_file_size;
            /**
             * Boxed Integer: writing isread == 0 unboxes it and throws NullPointerException when
             * it is null.
             */
            private Integer isread;
            private String file_key;
            /**
             * Text status: compare with "5" using equals, since == on Strings checks identity.
             */
            private String status;
            /**
             * downloadurl and fileurl sit side by side here as they do in DownFileInForBean.Data.
             */
            private String downloadurl;
            private String fileurl;
            private String server;

            public String getId() {
                return id;
            }

            public void setId(String id) {
                this.id = id;
            }

            public String getNew_file_name() {
                return new_file_name;
            }

            public void setNew_file_name(String new_file_name) {
                this.new_file_name = new_file_name;
            }

            public Long getCreatetime() {
                return createtime;
            }

            public void setCreatetime(Long createtime) {
                this.createtime = createtime;
            }

            public String getHandle_type() {
                return handle_type;
            }

            public void setHandle_type(String handle_type) {
                this.handle_type = handle_type;
            }

            public Long getNew_file_size() {
                return new_file_size;
            }

            public void setNew_file_size(Long new_file_size) {
                this.new_file_size = new_file_size;
            }

            public Integer getIsread() {
                return isread;
            }

            public void setIsread(Integer isread) {
                this.isread = isread;
            }

            public String getFile_key() {
                return file_key;
            }

            public void setFile_key(String file_key) {
                this.file_key = file_key;
            }

            public String getStatus() {
                return status;
            }

            public void setStatus(String status) {
                this.status = status;
            }

            public String getDownloadurl() {
                return downloadurl;
            }

            public void setDownloadurl(String downloadurl) {
                this.downloadurl = downloadurl;
            }

            public String getFileurl() {
                return fileurl;
            }

            public void setFileurl(String fileurl) {
                this.fileurl = fileurl;
            }

            public String getServer() {
                return server;
            }

            public void setServer(String server) {
                this.server = server;
            }
        }
    }
}
