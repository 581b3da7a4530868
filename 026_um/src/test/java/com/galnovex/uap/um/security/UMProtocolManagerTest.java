/*
 * Checks the tp codecs. "none" returns its input unchanged. Both DES codecs round-trip text with
 * non-ASCII characters and hide it, and the two variants give different output. Unknown names give
 * null, and the gzip codec rejects data encoded without gzip.
 */
package com.galnovex.uap.um.security;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.fail;

import org.junit.Test;

/** The tp encodings of the mobile protocol (shared by the UMP server and the Android runtime). */
public class UMProtocolManagerTest {

	@Test
	public void encodingsRoundTripAndDiffer() throws Exception {
		String json = "{\"serviceid\":\"umCommonService\",\"text\":\"中文 \\u00e9\"}";
		assertEquals(json, UMProtocolManager.getEncryption("none").encode(json));
		for (String tp : new String[] { "des", "DES_GZIP" }) {
			UMEncrypt e = UMProtocolManager.getEncryption(tp);
			String coded = e.encode(json);
			// The plain field name must not appear in the Base64 output.
			assertFalse(coded.contains("serviceid"));
			assertEquals(json, UMProtocolManager.getEncryption(tp).decode(coded));
		}
		assertFalse(UMProtocolManager.getEncryption("des").encode(json).equals(UMProtocolManager.getEncryption("des_gzip").encode(json)));
		assertNull(UMProtocolManager.getEncryption("rsa"));
	}

	@Test
	public void rejectsDataEncodedOtherwise() throws Exception {
		String coded = UMProtocolManager.getEncryption("des").encode("{\"a\":1}");
		try {
			// Decryption with the same key succeeds, but unzip then fails because the data has no
			// gzip header.
			UMProtocolManager.getEncryption("des_gzip").decode(coded);
			fail("des data read as des_gzip");
		} catch (Exception expected) {
			// not a gzip stream
		}
	}
}
