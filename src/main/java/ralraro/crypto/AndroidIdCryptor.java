/*
 * Encrypts and decrypts byte arrays with ByteCipher, using a 16-byte key that is worked out again
 * on every call. The key is the inherited key when one is set (this constructor passes null).
 * Otherwise it is the device's ANDROID_ID secure setting. Either way the key is padded or cut to
 * 16 bytes. Any failure falls back to defaultKey. Null input returns null before any key lookup.
 */
package ralraro.crypto;

import android.content.ContentResolver;
import android.provider.Settings;

import ralraro.cipher.ByteCipher;
import ralraro.log.AppLogger;

import com.tencent.base.AppInfo;

/**
 * 基于androidId加密
 * 
 */
public class AndroidIdCryptor extends BaseCryptor {

    /**
     * Fallback key, used when neither the inherited key nor ANDROID_ID gives bytes, or when
     * working out the key throws.
     */
    private static final byte[] defaultKey = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0 };

    public AndroidIdCryptor() {
        super((byte) 6, null);
    }

    @Override
    public byte[] encrypt(byte[] src) {
        return src == null ? null : ByteCipher.encrypt(src, 0, src.length, this.getSecretKey());
    }

    @Override
    public byte[] decrypt(byte[] src) {
        return src == null ? null : ByteCipher.decrypt(src, 0, src.length, this.getSecretKey());
    }

    private byte[] getSecretKey() {
        byte[] ret = defaultKey;
        try {
            byte[] key = this.getKey();
            if (null == key) {
                key = this.getDeviceKey();
            }
            if (null == key) {
                ret = defaultKey;
            } else if (key.length != 16) {
                byte[] byteArr = new byte[16];
                for (int i = 0; i < 16; ++i) {
                    if (i < key.length) {
                        byteArr[i] = key[i];
                    } else {
                        byteArr[i] = 0;
                    }
                }
                ret = byteArr;
            } else {
                ret = key;
            }
        } catch (Exception ex) {
            AppLogger.error("cryptor", "getSecretKey failed,do something", ex);
            ret = defaultKey;
        }
        return ret;
    }

    /**
     * Reads ANDROID_ID through the application context and encodes it with the platform default
     * charset, so the key depends on that charset. Returns null when the setting is absent or the
     * lookup throws, so getSecretKey falls back to defaultKey.
     */
    private byte[] getDeviceKey() {
        byte[] ret = null;
        try {
            ContentResolver resolver = AppInfo.getContext().getContentResolver();
            String androidId = Settings.Secure.getString(resolver, Settings.Secure.ANDROID_ID);
            ret = null == androidId ? null : (androidId.getBytes());
        } catch (Exception ex) {
            AppLogger.error("cryptor", "getDeviceKey failed,do something", ex);
            ret = null;
        }
        return ret;
    }
}
