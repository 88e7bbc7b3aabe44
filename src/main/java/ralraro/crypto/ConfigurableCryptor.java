/*
 * Applies ByteCipher with the type byte and key given to the constructor. getKey is not
 * overridden, so each instance keeps one fixed key. Null input returns null.
 */
package ralraro.crypto;

import ralraro.cipher.ByteCipher;

/**
 * 自定义加密方法
 * 加密类型以及对应的加密密钥由构造参数指定；
 * 
 */
public class ConfigurableCryptor extends BaseCryptor {

	public ConfigurableCryptor(byte cryptType, byte[] key) {
		super(cryptType, key);
	}

	@Override
	public byte[] encrypt(byte[] src) {
		return src == null ? null : ByteCipher.encrypt(src, 0, src.length, getKey());
	}

	@Override
	public byte[] decrypt(byte[] src) {
		return src == null ? null : ByteCipher.decrypt(src, 0, src.length, getKey());
	}
}
