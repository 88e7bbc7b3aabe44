/*
 * DES encryption keyed by device details, rebuilt on every call. The key is the Wi-Fi MAC address
 * reported by WifiManager, followed by the lowercased Build.DEVICE and the hash code of
 * Build.MANUFACTURER. encrypt and decrypt pass those bytes through toDesKey into a JCE "DES"
 * cipher and swallow every exception, so null is the only sign of failure. If the reported MAC
 * address changes, the key changes and older ciphertext no longer decrypts.
 */
package ralraro.crypto;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;

import com.tencent.base.util.SecureRandomUtil;

import java.security.SecureRandom;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 以MAC地址和设备信息作为密钥的DES加密
 * 
 */
public class MacDesCryptor extends BaseCryptor {

	Context context = null;

	public MacDesCryptor(Context context) {
		super((byte) 4, null);
		this.context = context;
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
	 * Overrides the base getter, so the null key from the constructor is never used and each call
	 * recomputes the device-based key.
	 */
	@Override
	public byte[] getKey() {
		return buildKey();
	}

	protected byte[] buildKey() {
		byte[] key = { 0, 0, 0, 0, 0, 0 };

		// Example: MAC "aa:bb:cc:dd:ee:ff", device "Generic" and manufacturer hash 12345 give
		// "aa:bb:cc:dd:ee:ffgeneric12345". DESKeySpec uses only the first 8 bytes, here
		// "aa:bb:cc".
		String macAddress = getMacAddress() + getDeviceInfo();
		if (null != macAddress) {
			key = macAddress.getBytes();
		}
		return key;
	}

	/**
	 * Returns an empty string when there is no context, Wi-Fi service or connection info;
	 * otherwise returns whatever WifiInfo reports.
	 */
	private String getMacAddress() {
		String macAddress = "";
		WifiManager wifi = null;

		if (null != context) {
			wifi = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
			if (null != wifi) {
				WifiInfo info = wifi.getConnectionInfo();
				if (null != info) {
					macAddress = info.getMacAddress();
				}
			}
		}
		return macAddress;
	}

	/**
	 * 获取设备特定信息，拼接成字符串
	 */
	private String getDeviceInfo() {
		// The manufacturer adds only its String.hashCode as decimal text, which may be negative,
		// such as -1234.
		String manufacturer = Build.MANUFACTURER;
		String device = Build.DEVICE;
		StringBuilder sb = new StringBuilder();
		sb.append(device.toLowerCase()).append(manufacturer.hashCode());

		return sb.toString();
	}

	/**
	 * 转换成DES原始密钥
	 */
	private static SecretKey toDesKey(byte[] key) {
		// Failures return null without logging. cipher.init then throws, and encryptDes or
		// decryptDes return null.
		SecretKey deskey = null;
		try {
			DESKeySpec des = new DESKeySpec(key);
			SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
			deskey = factory.generateSecret(des);
		} catch (Exception ex) {
			deskey = null;
		}
		return deskey;
	}

	/**
	 * DES加密
	 */
	public static byte[] encryptDes(byte[] src, byte[] key) {
		byte[] ret = null;
		try {
			// Every exception is swallowed without logging, so a null result is the only sign of
			// failure.
			SecureRandom rand = SecureRandomUtil.getSecureRandom();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.ENCRYPT_MODE, toDesKey(key), rand);
			ret = cipher.doFinal(src);
		} catch (Exception ex) {
		}
		return ret;
	}

	/**
	 * DES解密
	 */
	public static byte[] decryptDes(byte[] src, byte[] key) {
		byte[] ret = null;
		try {
			// A wrong key or bad padding on decrypt also ends here and returns null with no trace.
			SecureRandom rand = SecureRandomUtil.getSecureRandom();
			Cipher cipher = Cipher.getInstance("DES");
			cipher.init(Cipher.DECRYPT_MODE, toDesKey(key), rand);
			ret = cipher.doFinal(src);
		} catch (Exception ex) {
		}
		return ret;
	}

}
