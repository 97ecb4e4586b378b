// Stand-in for the Alipay security SDK's background report task (moved into this package by the
// build; the SDK is not served by any registry). It sends the request through the client's report
// service and leaves the outcome in RpcClientImpl.lastReportResult.
package security;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class ReportTask implements Runnable {

    private final RpcClientImpl client;
    private final DataReportRequest request;
    private final int kind;

    public ReportTask(RpcClientImpl client, DataReportRequest request, int kind) {
        this.client = client;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        try {
            RpcClientImpl.DataReportService service = client.dataReportService;
            if (service == null) {
                throw new IllegalStateException("data report service not available");
            }
            RpcClientImpl.lastReportResult = service.reportData(request);
        } catch (Throwable e) {
            DataReportResult failed = new DataReportResult();
            failed.success = false;
            failed.resultCode = "static data rpc upload error, " + e;
            RpcClientImpl.lastReportResult = failed;
        }
    }
}
