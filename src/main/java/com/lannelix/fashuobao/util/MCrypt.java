/*
 * Decrypts Base64-encoded DES/CBC/PKCS5 ciphertext into raw bytes and offers hex conversion
 * helpers. One shared instance, obtained through getInstance, holds a single Cipher along with a
 * fixed key and IV that are built once when fields initialise. Each decrypt call re-initialises
 * that cipher, so the same IV is used every time.
 */
package com.lannelix.fashuobao.util;

import android.util.Base64;

import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class MCrypt 
{
	private static MCrypt instance;
	private String ivText = "12345678";
	private String keyText = "YOUR_KEY";

	/**
	 * DES works on 8-byte blocks, so the CBC IV must be exactly 8 bytes.
	 */
	private IvParameterSpec ivSpec = new IvParameterSpec(this.ivText.getBytes());
	private SecretKeySpec keySpec = new SecretKeySpec(this.keyText.getBytes(), "DES");
	private Cipher cipher;

	/**
	 * If the cipher cannot be created, the exceptions are only printed and cipher stays null. A
	 * later decrypt then fails inside its try block, and the failure comes back as a "[decrypt]"
	 * exception.
	 */
	public MCrypt() 
	{
		try 
		{
			this.cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
		} 
		catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		} 
		catch (NoSuchPaddingException e) 
		{
			e.printStackTrace();
		}
	}
	
	/**
	 * Creates the instance lazily on the first call, and every later call returns that same
	 * object.
	 */
	public static MCrypt getInstance()
	{
		if (instance == null)
		{
			instance = new MCrypt();
		}
		return instance;
	}

	/**
	 * Each byte is masked to 0..255 and written as two lowercase hex digits, padded with a leading
	 * zero below 16. For example {0x0A, 0xFF} gives "0aff", and an empty array gives "".
	 */
	public static String bytesToHex(byte[] data) 
	{
		if (data == null) 
		{
			return null;
		} 
		else 
		{
			int len = data.length;
			String str = "";
			for (int i = 0; i < len; i++) 
			{
				if ((data[i] & 0xFF) < 16)
					str = str + "0"
							+ java.lang.Integer.toHexString(data[i] & 0xFF);
				else
					str = str + java.lang.Integer.toHexString(data[i] & 0xFF);
			}
			return str;
		}
	}

	/**
	 * Reads two characters per byte, so an odd trailing character is dropped. For example "0aff"
	 * gives {10, -1}, and any non-hex pair throws NumberFormatException.
	 */
	public static byte[] hexToBytes(String str) 
	{
		if (str == null) 
		{
			return null;
		} 
		else if (str.length() < 2) 
		{
			return null;
		} 
		else 
		{
			int len = str.length() / 2;
			byte[] buffer = new byte[len];
			for (int i = 0; i < len; i++)
			{
				buffer[i] = (byte) Integer.parseInt(str.substring(i * 2, i * 2 + 2), 16);
			}
			return buffer;
		}
	}

	private static String padWithSpaces(String message) 
	{
		int missing = 0;
		missing = 16 - message.length() % 16;

		for (int i = 0; i < missing; i++) 
		{
			message = message + " ";
		}

		return message;
	}

	public byte[] decrypt(String code) throws Exception 
	{
		if (code == null || code.length() == 0) 
		{
			throw new Exception("Empty string");
		}

		byte[] decrypted = null;
		try
		{
			// Re-initialising before every call resets the CBC state to the fixed IV, so earlier
			// calls cannot affect this one.
			this.cipher.init(Cipher.DECRYPT_MODE, this.keySpec, this.ivSpec);
			// doFinal strips the PKCS5 padding and returns plain bytes; turning them into text is
			// left to the caller.
			decrypted = this.cipher.doFinal(Base64.decode(code, Base64.DEFAULT));
		}
		catch (Exception e) 
		{
			// Any failure, including bad Base64 or bad padding, is rethrown as a plain Exception,
			// and only the message survives.
			throw new Exception("[decrypt] " + e.getMessage());
		}

		return decrypted;
	}

}
