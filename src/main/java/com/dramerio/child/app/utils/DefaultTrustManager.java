/*
 * Wraps the platform's default X509 trust manager and forwards every certificate check to it. The
 * delegate is looked up once per instance, when the field is initialised. If the lookup fails, the
 * issuer list comes back empty and both check methods throw CertificateException, so a chain is
 * never accepted without a working delegate.
 */
package com.dramerio.child.app.utils;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

// 证书校验交给系统默认的信任管理器
public class DefaultTrustManager implements X509TrustManager { // javax.net.ssl.X509TrustManager is the interface to be implemented

   /**
    * Null when no X509TrustManager could be obtained; each method below tests this before
    * delegating.
    */
   private final X509TrustManager defaultManager = findDefaultManager();

   private static X509TrustManager findDefaultManager() {
        try {
            TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            // Passing a null KeyStore makes the factory use the platform's default trust store.
            factory.init((KeyStore) null);
            // Takes the first X509 manager the factory returns; if there is none, or an exception
            // is caught, control falls through to return null.
            for (TrustManager manager : factory.getTrustManagers()) {
                if (manager instanceof X509TrustManager) {
                    return (X509TrustManager) manager;
                }
            }
        } catch (GeneralSecurityException e) {
            e.printStackTrace();
        }
        return null;
   }

   public X509Certificate[] getAcceptedIssuers() {
        if (defaultManager == null) {
            return new X509Certificate[0];
        }
        return defaultManager.getAcceptedIssuers();
   }

   public void checkClientTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultManager.checkClientTrusted(chain, authType);
   }

   public void checkServerTrusted(X509Certificate[] chain,
                String authType) throws CertificateException {
        if (defaultManager == null) {
            throw new CertificateException("No default trust manager");
        }
        defaultManager.checkServerTrusted(chain, authType);
   }
	
}
