// Stand-in for the Alipay security SDK's RPC client interface (moved into this package by the
// build; the SDK is not served by any registry).
package security;

public interface RpcClient {
}
