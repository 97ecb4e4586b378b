package app.security

import java.security.cert.X509Certificate

/**
 * Index of trusted CA certificates: finds the CA certificate that issued and signed a certificate.
 */
interface CertificateTrustIndex {
    /** The CA certificate that issued [certificate] and whose key verifies its signature; null if none. */
    fun findCaCertificate(certificate: X509Certificate): X509Certificate?
}
