/*
 * Computes a digest of a byte array with the named JCA algorithm and returns it as lowercase hex,
 * or null if the digest fails; sha1 and md5 fix the algorithm.
 */
package com.selsatro.bft.utils;

import java.security.MessageDigest;

public class Utils {	
	private static String digest(byte[] content, String algorithm) {
		try {
			MessageDigest md = MessageDigest.getInstance(algorithm);
			md.update(content);
	        byte[] bytes = md.digest();
	        StringBuilder result = new StringBuilder();
	        for (byte b : bytes) {
	        	// Adding 0x100 forces three hex digits so substring(1) keeps exactly two. For
	        	// example, byte 0x0a gives 266, then "10a", then "0a", and byte -1 gives 511, then
	        	// "1ff", then "ff".
	        	result.append(Integer.toString(( b & 0xff ) + 0x100, 16).substring(1));
	        }
	        return result.toString();
		} catch (Exception ex) {
			ex.printStackTrace();
			// Callers get null rather than an exception, so they must check for it.
			return null;
		}
	}
	
	public static String sha1(byte[] content) {
		return digest(content, "SHA-1");
	}
	
	public static String md5(byte[] content) {
		return digest(content, "MD5");
	}
}
