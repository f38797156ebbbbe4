// Stand-in for the report SDK's result model (com.alipay.tscenter...DataReportResult), which no registry serves:
// the fields ReportUploadTask writes.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportResult {
    public boolean success;
    public String resultCode;
}
