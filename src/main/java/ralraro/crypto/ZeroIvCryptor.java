/*
 * Applies ByteCipher with a fixed 16-byte key set in the constructor. It reads the key field
 * directly rather than calling getKey, so overriding getKey would not change the key used. Null
 * input returns null.
 */
package ralraro.crypto;

import ralraro.cipher.ByteCipher;

/**
 * 使用固定全零密钥加密
 * 
 */
public class ZeroIvCryptor extends BaseCryptor {

    public ZeroIvCryptor() {
        super((byte) 2, new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 });
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : ByteCipher.encrypt(src, 0, src.length, this.key);
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : ByteCipher.decrypt(src, 0, src.length, this.key);
    }
}
