/*
 * Holds only an empty main entry point, which does nothing when run.
 */
package com.galnovex.uap.ieop.security.service.impl;

public class ZKTest {

	
	public static void main(String[] args) {
	}
	
}
