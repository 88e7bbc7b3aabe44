/*
 * Computes a hex string from the digest of an installed package's signing certificate, read
 * through PackageManager with GET_SIGNATURES. Any failure, including an unknown package, leaves
 * the result as an empty string.
 */
package ralraro.packet;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;

import ralraro.util.ByteUtil;

import com.tencent.base.util.DigestUtil;

public class PackageSignature {

    /**
     * 获取apk包的签名哈希串
     *
     * @param where  上下文
     * @param target 包名
     * @return 哈希串，获取失败返回空串
     */
    public static String getPackageSignatureHash(Context where, String target) {
        String hash = "";
        try {
            PackageInfo pi = where.getPackageManager().getPackageInfo(target, PackageManager.GET_SIGNATURES);
            if (pi != null && pi.signatures != null && pi.signatures.length > 0) {
                for (Signature s : pi.signatures) {
                    if (s != null) {
                        byte[] digest = DigestUtil.digest(s.toByteArray());
                        if (digest != null) {
                            hash = ByteUtil.toHexString(digest);
                            // Stops at the first signature that is non-null and whose digest is
                            // non-null, so later signatures of a multi-signed package never affect
                            // the hash.
                            break;
                        }
                    }
                }
            }
        } catch (Throwable tr) {
            // ignore it
        }

        return hash;
    }
}
