/*
 * Abstract base for the cryptors. It holds a type byte and an optional key, both fixed at
 * construction, and leaves encrypt and decrypt to subclasses. Some subclasses override getKey to
 * build a key on each call instead of using the stored field.
 */
package ralraro.crypto;

/**
 * 加密和解密的工具类。
 * 
 */
public abstract class BaseCryptor {

    private static final String className = BaseCryptor.class.getName();

    byte cryptType = 0;

    byte[] key = null;

    public BaseCryptor(byte cryptType, byte[] key) {
        this.cryptType = cryptType;
        this.key = key;
    }

    public byte getCryptType() {
        return cryptType;
    }

    public byte[] getKey() {
        return key;
    }

    /**
     * 根据加解密类型来加密
     */
    public abstract byte[] encrypt(byte[] src);

    /**
     * 根据加解密类型来解密
     */
    public abstract byte[] decrypt(byte[] src);
}
