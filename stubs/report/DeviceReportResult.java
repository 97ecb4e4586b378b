// Stand-in for the Alipay security SDK's device report result (the SDK's model, moved into this
// package by the build; the SDK is not served by any registry). Only the fields the app sets.
package report;

public class DeviceReportResult {
    public boolean success;
    public String resultCode;
    public String apdid;
    public String apdidToken;
    public String dynamicKey;
    public String timeInterval;
    public String webrtcUrl;
    public String extraInfo;
    public String drmSwitchFirst;
    public String drmSwitchThird;
    public String apseDegrade;
}
