/*
 * Static helpers that turn strings into SHA-1 or SHA-256 digests and HMAC-SHA256 signatures, and
 * convert files, images and strings to and from Base64 with Apache Commons Codec. Each method
 * builds its own digest or Mac instance, so the methods share no state. Files and images are
 * encoded with the URL-safe alphabet and no padding. Decoding accepts both alphabets, so
 * base64String2File can restore what file2Base64String produced.
 */
package com.jalmera.esp.v9.util;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.security.MessageDigest;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.commons.codec.binary.Base64;
import org.apache.commons.codec.binary.Hex;
import org.apache.commons.io.FileUtils;

/**
 *
 * Static helpers for hashing, HMAC and Base64 conversion.
 *
 */
public class Utility {
	
	/** Hashes the text with SHA-1 and returns the digest Base64-encoded.
	 * @throws Exception */
	public static String encrypt1(final String text) throws Exception
	{
		MessageDigest md=null;
		md = MessageDigest.getInstance("SHA-1");		
		md.reset();
		// The text is turned into bytes with the platform default charset before hashing, and
		// encrypt does the same.
		md.update(text.getBytes());
		return Base64.encodeBase64String(md.digest());
	}	
	
	/** Hashes the text with SHA-256 and returns the digest Base64-encoded.
	 * @throws Exception */
	public static String encrypt(final String text) throws Exception
	{
		MessageDigest md=null;
		md = MessageDigest.getInstance("SHA-256");
		md.reset();
		md.update(text.getBytes());
		return Base64.encodeBase64String(md.digest());
	}		
	
	/** calculate HMAC; "B64" selects Base64 output, anything else hex
	 * @throws Exception */
	public static String getHMAC(String message, String signatureKeyString, String encodingType) throws Exception
	{
		String hash = "";
		Mac sha256HMAC = Mac.getInstance("HmacSHA256");
		// The key bytes also come from the default charset; HmacSHA256 accepts keys of any length.
		SecretKeySpec secret_key = new SecretKeySpec(signatureKeyString.getBytes(), "HmacSHA256");
		sha256HMAC.init(secret_key);
		// Matched case-insensitively, so "b64" also selects Base64. A null encodingType throws
		// NullPointerException. Any other value gives lowercase hex, 64 characters for the 32-byte
		// HMAC.
		if (encodingType.equalsIgnoreCase("B64"))
		{
			hash = Base64.encodeBase64String(sha256HMAC.doFinal(message.getBytes()));
		}
		else
		{
			hash = Hex.encodeHexString(sha256HMAC.doFinal(message.getBytes()));
		}
		return hash;
	}	
	
	public static String getHMAC_B64(String message, String signatureKeyString) throws Exception
	{
		return getHMAC(message, signatureKeyString, "B64");
	}
	
	public static byte[] base64ToByteArray(String dataString) 
	{
		byte[] imageByte = null;
		try {			
			// Any exception is printed and swallowed, which leaves null as the result.
			imageByte = Base64.decodeBase64(dataString);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return imageByte;
	}
	
	public static String file2Base64String(File file) 
	{
		if (file == null)
		{
			return null;
		}
		
		String dataString = null;
		// A read failure is printed and yields null, the same result as a null file.
		try {
			byte[] bytes = FileUtils.readFileToByteArray(file);
			dataString = Base64.encodeBase64URLSafeString(bytes);
		} catch (Exception e) {
			e.printStackTrace();
		}		
		
		return dataString;
	}
	
	public static void base64String2File(File file, String base64String) 
	{
		if (file == null || base64String == null)
		{
			return;
		}		
		
		try {
			byte[] bytes = Base64.decodeBase64(base64String);			
			FileUtils.writeByteArrayToFile(file, bytes);
		} catch (Exception e) {
			// Failures here are rethrown unchecked, while null arguments make the method return
			// silently.
			throw new RuntimeException(e);
		}
	}
	
	public static String encodeToString(BufferedImage image, String type) 
	{
	    String imageString = null;
	    ByteArrayOutputStream bos = new ByteArrayOutputStream();

	    try 
	    {
	        ImageIO.write(image, type, bos);
	        byte[] imageBytes = bos.toByteArray();

	        imageString = Base64.encodeBase64URLSafeString(imageBytes);

	        bos.close();
	    } 
	    catch (IOException e) 
	    {
	        // I/O errors are rethrown as UncheckedIOException, so the method declares no checked
	        // exception.
	        throw new UncheckedIOException(e);
	    }
	    
	    return imageString;
	}	
	
	
}
