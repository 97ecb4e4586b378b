/*
 * Abstract contract turning a certificate chain and hostname into certificates, possibly throwing
 * SSLPeerUnverifiedException.
 */
package sa

import java.security.cert.Certificate
import javax.net.ssl.SSLPeerUnverifiedException

abstract class c_2 {
    @Throws(SSLPeerUnverifiedException::class)
    abstract fun a(chain: List<Certificate>, hostname: String): List<Certificate>

    companion object
}
