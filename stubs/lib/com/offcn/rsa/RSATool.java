/*
 * Small working replacement for the maker's RSA signing helper (not served by a registry): it
 * reads a PKCS#8 private key in PEM form and signs text with SHA1withRSA, giving Base64.
 */
package com.offcn.rsa;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.util.Base64;

public class RSATool {
	private static PrivateKey privateKey;

	public static void init(InputStream pem) {
		try {
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			for (int n; (n = pem.read(buf)) != -1;) {
				out.write(buf, 0, n);
			}
			String base64 = out.toString("US-ASCII").replaceAll("-----[A-Z ]+-----", "").replaceAll("\\s", "");
			privateKey = KeyFactory.getInstance("RSA")
					.generatePrivate(new PKCS8EncodedKeySpec(Base64.getDecoder().decode(base64)));
		} catch (Exception e) {
			throw new IllegalArgumentException("not a PKCS#8 RSA private key", e);
		}
	}

	public static String sign(String text) {
		try {
			Signature signature = Signature.getInstance("SHA1withRSA");
			signature.initSign(privateKey);
			signature.update(text.getBytes("UTF-8"));
			return Base64.getEncoder().encodeToString(signature.sign());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
