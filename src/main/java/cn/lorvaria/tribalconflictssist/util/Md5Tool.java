package cn.lorvaria.tribalconflictssist.util;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class Md5Tool {

	/*
	 * The API's key material (keyvalue, linghao(), getprisignid()) is not known here and nobody
	 * invents it: the values are empty. time is the start time in seconds sent beside the key.
	 */
	public static final String keyvalue = "";
	public static final String time = String
			.valueOf(System.currentTimeMillis() / 1000);

	public static String linghao() {
		return "";
	}

	public static String getprisignid() {
		return "";
	}

	/** Lower-case hex MD5 of the string's UTF-8 bytes. */
	public static String md5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(
					s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new RuntimeException(e);
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
	}
}
