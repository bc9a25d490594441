/*
 * Encrypts login credentials in three steps. The AuthorizationCredentials object is serialized to
 * JSON with Jackson, the bytes are encrypted with RSA and PKCS#1 v1.5 padding under the Base64
 * public key from configuration, and the result is Base64-encoded. Failures are printed and
 * returned as an empty string or null rather than thrown.
 */
package com.telritia.services.talon.helpers;

import android.util.Base64;
import com.telritia.services.talon.contracts.AuthorizationCredentials;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.google.inject.Inject;

import java.security.KeyFactory;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.Cipher;

public class Encryption implements IEncryption {

	@Inject
	protected IConfig config;

	// region Public Methods
	public String encryptAuthorizationCredentials(AuthorizationCredentials authorizationCredentials) {
		ObjectMapper objectMapper = new ObjectMapper();
		try {
			String json = objectMapper.writeValueAsString(authorizationCredentials);
			// getBytes uses the platform default charset. PKCS#1 v1.5 limits a single block to the
			// key size in bytes minus 11, for example 245 bytes with a 2048-bit key, so longer
			// JSON makes the encryption fail. Base64.DEFAULT output includes line breaks.
			return Base64.encodeToString(this.encrypt(json.getBytes()), Base64.DEFAULT);
		}
		catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	/**
	 * Returns null if any step fails, including when getPublicKey could not build a key.
	 */
	public byte[] encrypt(byte[] clear) {
		byte[] encrypted = null;

		try {
			Cipher cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
			cipher.init(Cipher.ENCRYPT_MODE, getPublicKey());

			encrypted = cipher.doFinal(clear);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return encrypted;
	}

	/**
	 * Decodes the X.509 key from config on every call and returns null if the key factory cannot
	 * build it.
	 */
	private RSAPublicKey getPublicKey() {
		byte[] publicKeyBytes = Base64.decode(this.config.getPublicKey(), Base64.DEFAULT);
		X509EncodedKeySpec x509PublicKey = new X509EncodedKeySpec(publicKeyBytes);
		KeyFactory keyFactory;
		RSAPublicKey publicKey = null;

		try {
			keyFactory = KeyFactory.getInstance("RSA");
			publicKey = (RSAPublicKey) keyFactory.generatePublic(x509PublicKey);
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return publicKey;
	}

	// endregion
}
