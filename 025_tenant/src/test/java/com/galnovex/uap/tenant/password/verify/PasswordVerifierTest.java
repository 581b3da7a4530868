/*
 * Runs four password verifiers over the same eight inputs and compares each verifier's verdicts as
 * one string of '+' and '-'. In the expected rows, every stricter verifier accepts a subset of
 * what the one above it accepts.
 */
package com.galnovex.uap.tenant.password.verify;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The complexity classes a password level names (pub_pwdcomplexity.complexity_verify).
 */
public class PasswordVerifierTest {

	static String results(IUserPassordVerifier v, String... passwords) {
		StringBuilder s = new StringBuilder();
		for (String p : passwords) {
			s.append(v.verify(p) ? '+' : '-');
		}
		return s.toString();
	}

	@Test
	public void complexityClasses() {
		// Every verifier rejects the last three inputs: a space, an empty string and null.
		String[] pw = { "abcdef", "123456", "abc123", "abc12!", "Abc12!", "abc 123", "", null };
		assertEquals("+++++---", results(new SimplePassVerifier(), pw));
		assertEquals("--+++---", results(new CharDigitPassVerifier(), pw));
		assertEquals("---++---", results(new CharDigitSignPassVerifier(), pw));
		assertEquals("----+---", results(new UpAndLowerCharDigitSignPassVerifier(), pw));
	}
}
