// Stand-in for the report SDK's static-data reporter that owns ReportUploadTask (no registry serves the SDK):
// it holds the RPC service (none is set without the SDK, so an upload fails and records that) and the last result.
package unnamed;

import com.alipay.tscenter.biz.rpc.report.general.DataReportService;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class DataReporter {
    public static DataReportResult result;
    public DataReportService rpc;

    public static DataReportService getRpc(DataReporter reporter) {
        return reporter.rpc;
    }

    public static void setResult(DataReportResult dataReportResult) {
        result = dataReportResult;
    }

    public static DataReportResult getResult() {
        return result;
    }
}
