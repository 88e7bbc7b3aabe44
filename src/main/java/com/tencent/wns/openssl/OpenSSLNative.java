/*
 * Produces a client public key and a shared secret by one of two paths chosen once at class load.
 * On API 21 and higher the Java EC providers are used: generateKeyPair keeps the private key in
 * this instance, and computeSharedKey combines it with the server's X.509-encoded public key. The
 * two calls must therefore run on the same object, in that order. Below API 21 the native library
 * is loaded and its methods do both steps. Every failure is logged and reaches the caller as a
 * null result.
 */
package com.tencent.wns.openssl;

import android.os.Build;

import ralraro.loader.LibLoader;
import ralraro.log.AppLogger;

import java.security.InvalidKeyException;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PrivateKey;
import java.security.PublicKey;
import java.security.SecureRandom;
import java.security.spec.InvalidKeySpecException;
import java.security.spec.X509EncodedKeySpec;

import javax.crypto.KeyAgreement;
import javax.crypto.SecretKey;

/**
 * Below API level 21 the native library is used.
 * API level 21 or higher uses Java code with the EC algorithm.
 */
public class OpenSSLNative {
    /**
     * Set true only on the below-21 branch; when true, every operation here goes through the
     * native methods instead of the Java EC code.
     */
    private static boolean useJavaEc = false;
    /**
     * Volatile so that a load retried by isNativeReady on one thread is seen by others; it stays
     * false on API 21 and higher.
     */
    private static volatile boolean nativeLoaded = false;
    /**
     * Used only on the Java path, between generateKeyPair and computeSharedKey; it stays null
     * until generateKeyPair succeeds.
     */
    private PrivateKey privateKey;

    /**
     * true: long pkey
     * false: PrivateKey privateKey
     */
    private long pkey;

    static {
        loadNativeLibrary();
    }

    /**
     * Any Throwable is caught below and leaves nativeLoaded false, so loading the class never
     * fails here. That includes the UnsatisfiedLinkError from native_init when no library load
     * succeeded.
     */
    private static void loadNativeLibrary() {
        try {
            if (Build.VERSION.SDK_INT >= 21) {
                AppLogger.debug("OpenSSLNative", "use java EC Algorithm. Build.VERSION.SDK_INT:" + Build.VERSION.SDK_INT);
            } else {
                // Try wns_en / wnslib first; if that fails on a 64-bit system, load wns_en directly.
                useJavaEc = true;
                // A failed two-name load is retried with System.loadLibrary only on a 64-bit
                // system; otherwise the code goes straight to native_init.
                if (!LibLoader.tryLoad("wns_en", "wnslib")) {
                    String strCpuAbi = Build.CPU_ABI;
                    if (LibLoader.is64Bit()) {
                        try {
                            System.loadLibrary("wns_en");
                            AppLogger.debug("OpenSSLNative", "try to load 64 bit wns_en so succ.");
                        } catch (java.lang.UnsatisfiedLinkError e) {
                            AppLogger.error("OpenSSLNative", "try to load 64 bit wns_en so fail," +
                                    "plz check proj/libs/" + strCpuAbi + "/libwns_en.so file exist or not." + e);
                        }
                    }
                } else {
                    AppLogger.debug("OpenSSLNative", "try to 32 bit wns_en succ.");
                }
                // native_init runs before the flag is set, so nativeLoaded becomes true only after
                // the library has both loaded and initialized.
                native_init();
                nativeLoaded = true;
            }
        } catch (Throwable t) {
            AppLogger.warn("OpenSSLNative", "load wns_en failed", t);
            nativeLoaded = false;
        }
    }

    /**
     * While nativeLoaded is false, each call retries the whole load; the methods here call it only
     * on the native path.
     */
    public static boolean isNativeReady() {
        // 如果没有初始化, 加载之
        if (!nativeLoaded) {
            loadNativeLibrary();
        }
        return nativeLoaded;
    }

    private native void release();

    private native byte[] generatePubKey(String account);

    private native byte[] generatePriKey(byte[] serverPubkey, String account);

    public static native void native_init();

    @Override
    public void finalize() {
        AppLogger.debug("OpenSSLNative", "finalize");
        // Native state is released only on the native path; the Java path holds no native state to
        // free.
        if (useJavaEc) {
            release();
        }
    }

    /**
     * Returns the client public key, or null on failure. On the Java path it builds a fresh
     * 256-bit EC pair from a new SecureRandom and returns the public key's getEncoded form. The
     * private key is stored for computeSharedKey and replaced on every call. On the native path
     * the result is null while the library is not ready.
     */
    public byte[] generateKeyPair(String account) {
        byte[] clientPubkey = null;
        if (useJavaEc) {
            if (isNativeReady()) {
                clientPubkey = generatePubKey(account);
            }
        } else {
            try {
                KeyPairGenerator keyPairGenerator = KeyPairGenerator.getInstance("EC");
                SecureRandom secureRandom = new SecureRandom();
                keyPairGenerator.initialize(256, secureRandom);
                KeyPair keyPair = keyPairGenerator.generateKeyPair();
                privateKey = keyPair.getPrivate();
                clientPubkey = keyPair.getPublic().getEncoded();
            } catch (NoSuchAlgorithmException e) {
                AppLogger.warn("OpenSSLNative", "generatePubKeyPro, NoSuchAlgorithmException", e);
            } catch (Exception e) {
                AppLogger.warn("OpenSSLNative", "generatePriKeyPro, Exception", e);
            }
        }
        AppLogger.debug("OpenSSLNative", "get pubKey, size = " + (clientPubkey == null ? 0 : clientPubkey.length));
        return clientPubkey;
    }

    /**
     * Returns the shared secret bytes, or null on failure. On the Java path it parses serverPubkey
     * as X.509, runs one ECDH phase with the stored private key, and encodes the result as a DES
     * secret. If generateKeyPair has not run first, privateKey is null, the agreement fails into
     * one of the catches, and null is returned.
     */
    public byte[] computeSharedKey(byte[] serverPubkey, String account) {
        byte[] clientPrikey = null;
        if (useJavaEc) {
            if (isNativeReady()) {
                clientPrikey = generatePriKey(serverPubkey, account);
            }
        } else {
            try {
                KeyFactory keyFactory = KeyFactory.getInstance("EC");
                // 1.server public key parse
                X509EncodedKeySpec x509EncodedKeySpec = new X509EncodedKeySpec(serverPubkey);
                PublicKey publicKey = keyFactory.generatePublic(x509EncodedKeySpec);
                // 2.use server public key and client private key to compute shared secret key
                KeyAgreement keyAgreement = KeyAgreement.getInstance("ECDH");
                keyAgreement.init(privateKey);
                keyAgreement.doPhase(publicKey, true);
                SecretKey secretKey = keyAgreement.generateSecret("DES");

                clientPrikey = secretKey.getEncoded();
            } catch (InvalidKeySpecException e) {
                AppLogger.warn("OpenSSLNative", "generatePriKeyPro, InvalidKeySpecException", e);
            } catch (InvalidKeyException e) {
                AppLogger.warn("OpenSSLNative", "generatePriKeyPro, InvalidKeyException", e);
            } catch (NoSuchAlgorithmException e) {
                AppLogger.warn("OpenSSLNative", "generatePriKeyPro, NoSuchAlgorithmException", e);
            } catch (Exception e) {
                AppLogger.warn("OpenSSLNative", "generatePriKeyPro, Exception", e);
            }
        }
        AppLogger.debug("OpenSSLNative", "get sharedKey, size = " + (clientPrikey == null ? 0 : clientPrikey.length));
        return clientPrikey;
    }
}
