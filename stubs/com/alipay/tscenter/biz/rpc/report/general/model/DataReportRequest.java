// Stand-in for the report SDK's request model (com.alipay.tscenter...DataReportRequest), which no registry serves:
// ReportUploadTask only holds and passes it.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
