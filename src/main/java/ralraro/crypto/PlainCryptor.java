/*
 * Pass-through cryptor: encrypt and decrypt return the same array reference unchanged, null
 * included.
 */
package ralraro.crypto;

/**
 * 明文
 * 
 */
public class PlainCryptor extends BaseCryptor {

    public PlainCryptor() {
        super((byte) 0, null);
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return src;
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src;
    }
}
