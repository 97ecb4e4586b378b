// Stand-in for the RPC client of the Alipay device-security SDK (apmobilesecuritysdk), which no
// registry serves. Only the members the app calls.
package security;

/** The RPC client the security SDK reports through. */
public interface RpcClient {
}
