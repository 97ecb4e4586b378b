// Stand-in for the Alipay security SDK's device report request (the SDK's model, moved into this
// package by the build; the SDK is not served by any registry). Only the fields the app reads.
package report;

import java.util.Map;

public class DeviceReportRequest {
    public String os;
    public String rpcVersion;
    public String apdid;
    public String apdidToken;
    public String umidToken;
    public String dynamicKey;
    public Map<String, String> deviceData;
}
