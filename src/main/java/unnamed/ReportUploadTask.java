/*
 * Sends one data report from a Runnable: run fetches the RPC for owner through
 * DataReporter.getRpc, calls reportData with request, and hands the result to the static
 * DataReporter.setResult.
 */
package unnamed;

import android.util.Log;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class ReportUploadTask implements Runnable
{

    public final DataReportRequest request;
    public final DataReporter owner;

    public ReportUploadTask(DataReporter reporter, DataReportRequest dataReportRequest)
    {
            owner = reporter;
            request = dataReportRequest;
    }

    public void run()
    {
        try 
        {
            DataReportResult result = DataReporter.getRpc(owner).reportData(request);
            DataReporter.setResult(result);
        } catch (Throwable e)
        {
            DataReporter.setResult(new DataReportResult());
            DataReporter.getResult().success = false;
            DataReporter.getResult().resultCode = "static data rpc upload error, " + Log.getStackTraceString(e);
            new StringBuilder().append("rpc failed:").append(Log.getStackTraceString(e));
        }
    }
}
