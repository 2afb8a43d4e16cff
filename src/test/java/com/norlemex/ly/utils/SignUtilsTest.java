/*
 * Checks SignUtils.sign against the JDK: a signature made from a Base64-encoded RSA private key
 * must verify as SHA1withRSA over the UTF-8 bytes of the content with the matching public key. The
 * second test fixes what sign returns for a key string it cannot sign with: an empty string, not
 * an exception.
 */
package com.norlemex.ly.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

import android.util.Base64;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignUtilsTest {

	@Test
	public void signatureVerifiesWithPublicKey() throws Exception {
		KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
		gen.initialize(1024);
		KeyPair pair = gen.generateKeyPair();
		// Base64.DEFAULT wraps its output with line breaks, so sign has to accept key text that
		// contains them.
		String privateKey = Base64.encodeToString(pair.getPrivate().getEncoded(), Base64.DEFAULT);
		String content = "partner=\"2088\"&subject=\"红豆\"&total_fee=\"15\"";

		String sign = SignUtils.sign(content, privateKey);

		Signature verifier = Signature.getInstance("SHA1withRSA");
		verifier.initVerify(pair.getPublic());
		// The content holds Chinese characters, so the verifier must hash the same UTF-8 bytes
		// that sign used, or the check fails.
		verifier.update(content.getBytes("UTF-8"));
		assertTrue(verifier.verify(Base64.decode(sign, Base64.DEFAULT)));
	}

	@Test
	public void badKeyGivesEmptySignature() {
		assertEquals("", SignUtils.sign("a=1", "bm90IGEga2V5"));
	}
}
