/*
 * Wraps one AES/CBC/PKCS5Padding cipher to turn UTF-8 text into Base64 ciphertext and back. The
 * constructor derives a 16-byte key from a fixed string and uses the same bytes as the IV, so Dec
 * on any instance can read what Enc produced. getInstance hands out one shared instance, created
 * on first use.
 */
package com.fenleren.hybrid.util;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Cipher;
import javax.crypto.NoSuchPaddingException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class Encryption {

	// singleton
	private static volatile Encryption mThis = null;

	private final String mKey = "ENCRYPTION_KEY_PLACEHOLDER";
	private final String mTransformation = "AES/CBC/PKCS5Padding";
	private Cipher mCipher = null;
	private SecretKeySpec mKSpec = null;
	private IvParameterSpec mISpec = null;

	public static Encryption getInstance() {

		if (mThis == null) {
			mThis = new Encryption();
		}

		return mThis;
	}

	public Encryption() {

		initCipher();
	}

	private void initCipher() {
		try {
			mCipher = Cipher.getInstance(mTransformation);

			/* 키 문자열(UTF-8)의 앞 16바이트를 키와 IV로 사용 */

			byte[] k1 = new byte[16];
			byte[] k2 = mKey.getBytes("utf-8");

			// At most 16 bytes are copied: a 20-byte string keeps bytes 0 to 15, while a 10-byte
			// string fills bytes 0 to 9 and leaves the rest zero.
			int i = k2.length;
			if (i > k1.length) {
				i = k1.length;
			}

			System.arraycopy(k2, 0, k1, 0, i);

			mKSpec = new SecretKeySpec(k1, "AES");
			mISpec = new IvParameterSpec(k1);

		} catch (NoSuchAlgorithmException e) {
			Log.e(this.getClass().getSimpleName(), e.getMessage());
		} catch (NoSuchPaddingException e) {
			Log.e(this.getClass().getSimpleName(), e.getMessage());
		} catch (UnsupportedEncodingException e) {
			Log.e(this.getClass().getSimpleName(), e.getMessage());
		}
	}

	public String Dec(String val) throws Exception {

		// initCipher logs and swallows its exceptions, so a failed setup leaves mCipher null; this
		// retries it before use.
		if (mCipher == null) {
			initCipher();
		}

		// Initialising on every call switches the single shared cipher between decrypt and encrypt
		// mode and resets it to the fixed IV.
		mCipher.init(Cipher.DECRYPT_MODE, mKSpec, mISpec); // Decrypt

		// Flag 0 is Base64.DEFAULT, the same flag Enc encodes with.
		byte[] results = mCipher.doFinal(Base64.decode(val, 0));

		return new String(results, "utf-8");
	}

	public String Enc(String val) throws Exception {

		if (mCipher == null) {
			initCipher();
		}

		mCipher.init(Cipher.ENCRYPT_MODE, mKSpec, mISpec); // Encrypt

		byte[] enc = val.getBytes("utf-8");
		byte[] results = mCipher.doFinal(enc);

		// DEFAULT output contains line terminators, one of them at the end, so the returned string
		// carries line breaks.
		return Base64.encodeToString(results, Base64.DEFAULT);
	}
}
