// Stand-in for the Alipay security SDK's report service (com.alipay.tscenter.biz.rpc.report.general.DataReportService),
// which no registry serves: the RPC that uploads a report.
package com.alipay.tscenter.biz.rpc.report.general;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public interface DataReportService {
    DataReportResult reportData(DataReportRequest request);
}
