package com.galravo.util;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Encrypts the statistics line sent to the game server: AES with the key the server shares, a
 * fresh IV in front of the cipher text, the whole as Base64 text.
 */
public class Crypto {
	private static final String TRANSFORMATION = "AES/CBC/PKCS5Padding";
	private final SecretKeySpec key = new SecretKeySpec("GalraVo-Stats-15".getBytes(StandardCharsets.US_ASCII), "AES");
	private final SecureRandom random = new SecureRandom();

	public String encryptAsBase64(byte[] clear) throws GeneralSecurityException {
		// 16 bytes is one AES block, the IV size CBC needs. A new IV each call makes equal lines
		// encrypt differently.
		byte[] iv = new byte[16];
		random.nextBytes(iv);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		cipher.init(Cipher.ENCRYPT_MODE, key, new IvParameterSpec(iv));
		byte[] sealed = cipher.doFinal(clear);
		// The message is the IV, then the cipher text, which PKCS5 pads to whole 16-byte blocks.
		// Example: a 20-byte line gives 16 + 32 = 48 bytes.
		byte[] message = new byte[iv.length + sealed.length];
		System.arraycopy(iv, 0, message, 0, iv.length);
		System.arraycopy(sealed, 0, message, iv.length, sealed.length);
		// NO_WRAP keeps the result on one line.
		return Base64.encodeToString(message, Base64.NO_WRAP);
	}

	/**
	 * The server's side: the line back from the text encryptAsBase64 gave.
	 */
	public String decryptFromBase64(String text) throws GeneralSecurityException {
		byte[] message = Base64.decode(text, Base64.DEFAULT);
		Cipher cipher = Cipher.getInstance(TRANSFORMATION);
		// The first 16 bytes are the IV and the rest is cipher text. Input shorter than 16 bytes
		// throws.
		cipher.init(Cipher.DECRYPT_MODE, key, new IvParameterSpec(message, 0, 16));
		// Decoded as ASCII; any byte above 127 becomes a replacement character.
		return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.US_ASCII);
	}
}
