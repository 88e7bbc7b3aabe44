/*
 * DES encryption keyed by a string that is rebuilt on every call. The string is a random long,
 * stored once in the "wns.config.start" preferences under "config.hashtime", followed by
 * hashSuffix. encrypt and decrypt turn those bytes into a DES key with toDesKey and run a JCE
 * "DES" cipher. Failures are logged and return null instead of throwing. Because the prefix is
 * stored, earlier ciphertext still decrypts after a restart as long as the preference survives;
 * clearing the preference yields a new key.
 */
package ralraro.crypto;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.tencent.base.util.SecureRandomUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

import ralraro.log.AppLogger;

/**
 * 配置数据使用的DES加密
 * 
 */
public class ConfigDesCryptor extends BaseCryptor {

	Context context = null;
	String hashSuffix = "10000";

	public ConfigDesCryptor(Context context, String hashSuffix) {
		super((byte) 4, null);
		this.context = context;
		this.hashSuffix = hashSuffix;
	}

	@Override
	public byte[] encrypt(byte[] src) {
		return src == null ? null : encryptDes(src, getKey());
	}

	@Override
	public byte[] decrypt(byte[] src) {
		return src == null ? null : decryptDes(src, getKey());
	}

	/**
	 * Overrides the base getter, so the key is rebuilt from preferences on every call and the null
	 * key passed to the constructor is never used.
	 */
	@Override
	public byte[] getKey() {
		return buildKey();
	}

	protected byte[] buildKey() {

		String hashtime = "";
		byte[] bytes = null;
		SharedPreferences sp = null;

		if (context != null) {
			sp = context.getSharedPreferences("wns.config.start", 0);
			if (sp != null) {
				hashtime = sp.getString("config.hashtime", "");
				if (TextUtils.isEmpty(hashtime)) {
					// 生成随机数，作为密钥前缀
					SecureRandom r = new SecureRandom();
					// Runs only on first use. commit() writes synchronously, so later calls in the
					// same process read back the same prefix.
					hashtime = String.valueOf(r.nextLong());
					
					// 存放于sp
					SharedPreferences.Editor oE = sp.edit();
					oE.putString("config.hashtime", hashtime);
					oE.commit();
				}
				// For example, hashtime "-42" with hashSuffix "10000" gives "-4210000", whose
				// default-charset bytes become the key. A null hashSuffix is appended as the text
				// "null".
				String key = hashtime + hashSuffix;
				bytes = key.getBytes();
			}
		}

		// Used when there is no context or no preferences: the key is hashSuffix alone, or the
		// fixed fallback string when hashSuffix is null.
		if (bytes == null) {
			bytes = (hashSuffix != null) ? hashSuffix.getBytes() : "HASHASHASHASH".getBytes();
		}

		return bytes;
	}

	/**
	 * 转换成DES原始密钥
	 */
	private synchronized static SecretKey toDesKey(byte[] key) {
		// DESKeySpec reads only the first 8 key bytes and rejects shorter input. In that case the
		// error is logged and null is returned, and the following cipher init then fails.
		SecretKey deskey = null;
		try {
			DESKeySpec des = new DESKeySpec(key);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			deskey = factory.generateSecret(des);

		} catch (Exception ex) {
			AppLogger.error("DES",
					"GET KEY FAILED :(", ex);
		}
		return deskey;
	}

	/**
	 * DES加密
	 */
	public static byte[] encryptDes(byte[] src, byte[] key) {
		byte[] ret = null;
		try {
			SecureRandom rand = SecureRandomUtil.getSecureRandom();
			Cipher cipher = Cipher.getInstance("DES");
			// Plain "DES" leaves mode and padding to the provider default, so decryption must
			// resolve the same defaults.
			cipher.init(Cipher.ENCRYPT_MODE, toDesKey(key), rand);
			ret = cipher.doFinal(src);
		} catch (Exception ex) {
			 AppLogger.error("DES", "CRYPT FAILED :(", ex);
		}
		return ret;
	}

	/**
	 * DES解密
	 */
	public static byte[] decryptDes(byte[] src, byte[] key) {
		byte[] ret = null;
		try {
			SecureRandom rand = SecureRandomUtil.getSecureRandom();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, toDesKey(key), rand);
			// Needs the same key bytes used for encryption. A different stored hashtime makes
			// doFinal throw, which is logged and returns null.
			ret = cipher.doFinal(src);
		} catch (Exception ex) {
			 AppLogger.error("DES", "DECRYPT FAILED :(", ex);
		}
		return ret;
	}
}
