// DesEncrypter holds no key, so it decodes nothing and every licence is refused.
package com.jalmera.esp.common;

public class DesEncrypter {

	public static String decrypt(String str) throws EspException {
		throw new EspException("common.logon.no-valid-license");
	}
}
