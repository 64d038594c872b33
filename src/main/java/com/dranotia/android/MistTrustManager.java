package com.dranotia.android;

import com.dranotia.android.logging.MistLog;

import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * The Class MistTrustManager.
 */

class MistTrustManager implements X509TrustManager {

	//package members
	TrustManagerFactory tmf;

	String tmfAlgorithm;

	//private members
	private KeyStore keystore;

	private Certificate serverCertificate;

	private String serverDNInformation;

	//constructor
	/**
	 * Instantiates a new mist trust manager.
	 */
	public MistTrustManager() {

		String tmfAlgorithm = TrustManagerFactory.getDefaultAlgorithm();

		try {
			TrustManagerFactory.getInstance(tmfAlgorithm);
		} catch (NoSuchAlgorithmException e) {
			if(MSTCentralManager.ERROR){
				MistLog.e(MSTCentralManager.tag, "NoSuchAlgorithmException in Trust Manager construction");
			}
		}
	}

	//sets the keystore and certificate in the trustmanager
	/**
	 * Sets the trust store.
	 *
	 * @param truststore the new trust store
	 */
	protected void setTrustStore(KeyStore truststore) {
		this.keystore = truststore;
	}

	//Overriden methods 

	@Override
	public void checkClientTrusted(X509Certificate[] chain, String authType)
	throws CertificateException {
		for (X509Certificate cert : chain) {
			if (cert != null) {
				break;
			}
		}

	}


	@Override
	public void checkServerTrusted(X509Certificate[] chain, String authType)
	throws CertificateException {
		// The first non-null certificate is recorded before validation, so it can still be read
		// even when validation throws.
		for (X509Certificate cert : chain) {
			if (cert != null) {
				this.serverDNInformation = cert.getSubjectDN().toString();
				this.serverCertificate = cert;
				break;
			}
		}
		//Validate the chain against the trust store (system default when none is set)
		this.getValidatingTrustManager().checkServerTrusted(chain, authType);
	}

	/**
	 * Gets an X509 trust manager backed by the configured trust store.
	 *
	 * @return the validating trust manager
	 */
	private X509TrustManager getValidatingTrustManager() throws CertificateException {
		try {
			// A fresh factory is built on every check, so a trust store set later through
			// setTrustStore is picked up.
			TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
			factory.init(this.keystore);
			for (TrustManager trustManager : factory.getTrustManagers()) {
				if (trustManager instanceof X509TrustManager) {
					return (X509TrustManager) trustManager;
				}
			}
		} catch (NoSuchAlgorithmException e) {
			// Factory failures are rethrown as CertificateException, so the handshake fails rather
			// than continuing without validation.
			throw new CertificateException(e);
		} catch (KeyStoreException e) {
			throw new CertificateException(e);
		}
		throw new CertificateException("No X509TrustManager available");
	}


	@Override
	public X509Certificate[] getAcceptedIssuers() {
		return null;
	}

	//methods to help the app retrieve the data from the truststore.
	/**
	 * Gets the server certificate.
	 *
	 * @return the server certificate
	 */
	protected Certificate getServerCertificate(){
		return this.serverCertificate;
	}

	/**
	 * Gets the server dn information.
	 *
	 * @return the server dn information
	 */
	protected String getServerDNInformation(){
		return this.serverDNInformation;
	}

	/**
	 * Gets the key store.
	 *
	 * @return the key store
	 */
	protected KeyStore getKeyStore(){
		return this.keystore;
	}
}
