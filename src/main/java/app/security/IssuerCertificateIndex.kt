/*
 * Indexes CA certificates by subject name. A certificate's issuer is found by matching its issuer
 * name and then checking its signature against each candidate key.
 */
package app.security

import java.security.cert.X509Certificate
import javax.security.auth.x500.X500Principal

class IssuerCertificateIndex(
    vararg caCerts: X509Certificate,
) : CertificateTrustIndex {

    /**
     * Several certificates can share one subject, so each of them is kept, and duplicate
     * certificates collapse within the set.
     */
    private val certificatesByIssuer: Map<X500Principal, Set<X509Certificate>> =
        caCerts.groupBy { it.subjectX500Principal }
            .mapValues { (_, certs) -> certs.toSet() }

    override fun findCaCertificate(certificate: X509Certificate): X509Certificate? =
        certificatesByIssuer[certificate.issuerX500Principal]
            ?.find { caCert ->
                try {
                    // Any verify failure counts as no match. The first candidate whose key
                    // verifies the signature is returned, or null if none does.
                    certificate.verify(caCert.publicKey)
                    true
                } catch (e: Exception) {
                    false
                }
            }

    /**
     * Equality and hashCode depend only on the indexed certificates.
     */
    override fun equals(other: Any?): Boolean =
        other === this ||
            (other is IssuerCertificateIndex &&
            other.certificatesByIssuer == certificatesByIssuer)

    override fun hashCode(): Int {
        return certificatesByIssuer.hashCode()
    }

}
