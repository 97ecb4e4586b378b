// Stand-in for the report task of the Alipay device-security SDK (apmobilesecuritysdk), which no
// registry serves. Only the members the app calls.
package security;

/** Sends a data report on its own thread and leaves the answer in RpcClientImpl.lastReportResult. */
public class ReportTask implements Runnable {
    private final RpcClientImpl client;
    private final Object request;
    private final int kind;

    public ReportTask(RpcClientImpl client, Object request, int kind) {
        this.client = client;
        this.request = request;
        this.kind = kind;
    }

    @Override
    public void run() {
        RpcClientImpl.DataReportService service = client.dataReportService;
        if (service == null) {
            return;
        }
        try {
            RpcClientImpl.lastReportResult = service.reportData(request);
        } catch (Throwable e) {
            RpcClientImpl.ReportResult failed = new RpcClientImpl.ReportResult();
            failed.success = false;
            RpcClientImpl.lastReportResult = failed;
        }
    }
}
