// Stand-in for the Alipay security SDK's RPC client (moved into this package by the build; the SDK
// is not served by any registry). It has no connection to Alipay's servers: both services are
// absent, so log collection and device reports answer "not available".
package security;

import com.alipay.tscenter.biz.rpc.report.general.model.DataReportRequest;
import com.alipay.tscenter.biz.rpc.report.general.model.DataReportResult;

public class RpcClientImpl implements RpcClient {

    /** The result of the last device report, set by {@link ReportTask}. */
    public static volatile DataReportResult lastReportResult;

    /** Log collection; absent without the SDK. */
    public BugTrackService bugTrackService;

    /** Device data report; absent without the SDK. */
    public DataReportService dataReportService;

    public interface BugTrackService {
        String logCollect(String payload);
    }

    public interface DataReportService {
        DataReportResult reportData(DataReportRequest request);
    }
}
