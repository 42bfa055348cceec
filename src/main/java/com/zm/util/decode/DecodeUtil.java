package com.zm.util.decode;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.MessageDigest;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * 可逆加解密：AES/CBC/PKCS5Padding，密钥和向量取自密钥串的 SHA-256（前16字节为密钥，后16字节为向量），
 * 同一明文和密钥总得到同一密文。Encrypt/Decrypt 使用固定的项目密钥，EncryptBase64/DecryptBase64 使用调用方给的密钥。
 * 解密失败（密钥不对、密文损坏）抛出 IllegalArgumentException。
 */
public class DecodeUtil {

	/**
	 * Changing this value makes everything already produced by Encrypt undecryptable.
	 */
	private static final String KEY = "com.zm.util.decode.DecodeUtil";

	/**
	 * 用项目密钥加密（存库的密码、密钥，license 行）。输出为 URL 安全的 Base64 且不含 '='，可直接放在 URL 或 properties 的键和值中。
	 */
	public static String Encrypt(String str) {
		return EncryptBase64(str, KEY, true);
	}

	/** Encrypt 的逆运算；null 或空串返回空串 */
	public static String Decrypt(String str) {
		return DecryptBase64(str, KEY, true);
	}

	/**
	 * 用 key 加密（如以登录名加密的密码、以 appKey 加密的 Token）。
	 * flag 为 true 时输出 URL 安全的 Base64（'-'、'_'，无 '=' 填充），false 时输出标准 Base64；解密时须传同一个 flag。
	 */
	public static String EncryptBase64(String str, String key, boolean flag) {
		// null is encrypted like an empty string. Padding always adds at least one byte, so 5
		// bytes become 16: 22 characters URL-safe, or 24 standard.
		byte[] data = cipher(Cipher.ENCRYPT_MODE, key, (str == null ? "" : str).getBytes(StandardCharsets.UTF_8));
		return flag ? Base64.getUrlEncoder().withoutPadding().encodeToString(data) : Base64.getEncoder().encodeToString(data);
	}

	/** EncryptBase64 的逆运算；null 或空串返回空串 */
	public static String DecryptBase64(String str, String key, boolean flag) {
		// Whitespace around the text is ignored.
		if (str == null || "".equals(str.trim())) {
			return "";
		}
		// A mismatched flag fails here when the text holds characters from the other alphabet.
		byte[] data = flag ? Base64.getUrlDecoder().decode(str.trim()) : Base64.getDecoder().decode(str.trim());
		return new String(cipher(Cipher.DECRYPT_MODE, key, data), StandardCharsets.UTF_8);
	}

	/**
	 * properties 行：键和值都用 Encrypt 加密（license.properties，由 PropertiesUtil.getPropDecrypt 和
	 * LicenseUtil.getJsonObjByPropertiType 读回）。
	 */
	public static String CreatePropertiesEncryptKV(String key, Object value) {
		return Encrypt(key) + "=" + Encrypt(String.valueOf(value));
	}

	/** properties 行：键为明文，值用 EncryptBase64(value, dataGroup, flag) 加密，读时用 DecryptBase64(值, dataGroup, flag) */
	public static String CreatePropertiesEncryptBDV(String key, String value, String dataGroup, boolean flag) {
		return key + "=" + EncryptBase64(value, dataGroup, flag);
	}

	/** properties 行：键和值都用 EncryptBase64(x, dataGroup, flag) 加密，读时都用 DecryptBase64(x, dataGroup, flag) */
	public static String CreatePropertiesEncryptKBDV(String key, String value, String dataGroup, boolean flag) {
		return EncryptBase64(key, dataGroup, flag) + "=" + EncryptBase64(value, dataGroup, flag);
	}

	private static byte[] cipher(int mode, String key, byte[] data) {
		try {
			// Key and IV both derive from the key string, so they are fixed per key. A null key is
			// hashed like an empty one.
			byte[] hash = MessageDigest.getInstance("SHA-256").digest((key == null ? "" : key).getBytes(StandardCharsets.UTF_8));
			Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
			cipher.init(mode, new SecretKeySpec(hash, 0, 16, "AES"), new IvParameterSpec(hash, 16, 16));
			return cipher.doFinal(data);
		} catch (GeneralSecurityException e) {
			// A wrong key or damaged data usually surfaces as BadPaddingException. It is wrapped
			// so callers need not catch checked exceptions.
			throw new IllegalArgumentException("加解密失败：" + e.getMessage(), e);
		}
	}
}
