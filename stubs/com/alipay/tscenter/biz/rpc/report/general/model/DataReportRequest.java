// Stand-in for the Alipay security SDK's report request
// (com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest), which no registry serves.
package com.alipay.tscenter.biz.rpc.report.general.model;

public class DataReportRequest {
}
