// Stand-in for the RPC client of the Alipay device-security SDK (apmobilesecuritysdk), which no
// registry serves. Only the members the app calls; the SDK's gateway services are not available,
// so no log or data report is sent.
package security;

import java.util.Map;

public class RpcClientImpl implements RpcClient {

    /** The log-collect service of the gateway. */
    public interface BugTrackService {
        String logCollect(String payload);
    }

    /** The device data-report service of the gateway. */
    public interface DataReportService {
        ReportResult reportData(Object request);
    }

    /** A data report's answer: success, result code and result values. */
    public static class ReportResult {
        public boolean success;
        public String resultCode;
        public Map<String, String> resultData;
    }

    /** The answer of the last data report, set by ReportTask. */
    public static volatile ReportResult lastReportResult;

    /** Not available: the gateway is not part of this app. */
    public final BugTrackService bugTrackService = null;

    /** Not available: the gateway is not part of this app. */
    public final DataReportService dataReportService = null;
}
