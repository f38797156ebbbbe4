/*
 * Holds the download-info reply. code sits on the outside, and data holds the record's id,
 * creation time, file key and the two link fields.
 */
package com.example.yinleme.zhuanzhuandashi.bean;

/**
 * Reply of getDownloadInfo: fileurl for a single result file, else downloadurl (zip).
 * An empty bean (the error fallback) keeps code 0, which callers treat as failure; 1 is success.
 */
public class DownFileInForBean {
    private int code;
    /**
     * Null when the reply has no data, so read code before using getData().
     */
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
        private String id;
        /**
         * Boxed Long, so it is null when the reply leaves it out, and unboxing it then throws
         * NullPointerException.
         */
        private Long createtime;
        private String fileurl;
        /**
         * downloadurl and fileurl sit side by side. Either may be null, so callers pick whichever
         * one the reply filled.
         */
        private String downloadurl;
        private String file_key;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public Long getCreatetime() {
            return createtime;
        }

        public void setCreatetime(Long createtime) {
            this.createtime = createtime;
        }

        public String getFileurl() {
            return fileurl;
        }

        public void setFileurl(String fileurl) {
            this.fileurl = fileurl;
        }

        public String getDownloadurl() {
            return downloadurl;
        }

        public void setDownloadurl(String downloadurl) {
            this.downloadurl = downloadurl;
        }

        public String getFile_key() {
            return file_key;
        }

        public void setFile_key(String file_key) {
            this.file_key = file_key;
        }
    }
}
