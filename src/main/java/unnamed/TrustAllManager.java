/*
 * Installs process-wide HTTPS defaults for HttpsURLConnection. The hostname verifier forwards to
 * whichever verifier was the default before, and the TLS socket factory is built with this class
 * as its trust manager. Certificate checks are not made here: they are passed on to the JVM's
 * default X509 trust manager, looked up again on each call. The trust-manager array is created
 * once and reused if trustAllCertificates runs again.
 */
package unnamed;

import java.security.GeneralSecurityException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

public class TrustAllManager implements X509TrustManager {

	private static TrustManager[] trustManagers;
    /**
     * Returned by getAcceptedIssuers; being empty, it reports no trusted issuer list.
     */
    private static final X509Certificate[] NO_CERTIFICATES = new X509Certificate[0];

    @Override
    public void checkClientTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        platformTrustManager().checkClientTrusted(certs, authType);
    }

    @Override
    public void checkServerTrusted(X509Certificate[] certs, String authType) throws CertificateException {
        // A chain the default manager rejects makes it throw CertificateException, which fails the
        // TLS handshake.
        platformTrustManager().checkServerTrusted(certs, authType);
    }

    // Validates against the JVM's default trust store
    private static X509TrustManager platformTrustManager() throws CertificateException {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // A null KeyStore makes the factory load the JVM's default trusted certificates.
            factory.init((KeyStore) null);
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            // Setup errors are rethrown as CertificateException, so callers see a failed check
            // instead of a different error type.
            throw new CertificateException(e);
        }
        // Reached only when the factory offers no X509TrustManager.
        throw new CertificateException("No default X509TrustManager");
    }

    public boolean isClientTrusted(X509Certificate[] cert) {
        return true;
    }

    public boolean isServerTrusted(X509Certificate[] cert) {
        return true;
    }

    @Override
    public X509Certificate[] getAcceptedIssuers() {
        return NO_CERTIFICATES;
    }
	
	public static void trustAllCertificates() {
	      // Captured before being replaced, so the new verifier forwards to the earlier default
	      // and not to itself.
	      final HostnameVerifier defaultVerifier = HttpsURLConnection.getDefaultHostnameVerifier();
	      HttpsURLConnection.setDefaultHostnameVerifier(new HostnameVerifier() {
	            @Override
	            public boolean verify(String hostname, SSLSession session) {
	                return defaultVerifier.verify(hostname, session);
	            }
	        });

	        SSLContext context = null;

	        // Built on the first call and reused afterwards.
	        if (trustManagers == null) {
	            trustManagers = new TrustManager[] {new TrustAllManager()};
	        }

	        try {
	            context = SSLContext.getInstance("TLS");
	            context.init(null, trustManagers, new SecureRandom());
	        } catch (NoSuchAlgorithmException | KeyManagementException e) {
	        	e.printStackTrace();
	        }

	        // Becomes the default for HttpsURLConnection objects created after this call.
	        HttpsURLConnection.setDefaultSSLSocketFactory(context != null ? context.getSocketFactory() : null);
	    }
	
}
