/*
 * Accumulates key fields of many types into a digest string, reusing instances through a shared
 * thread-safe pool. obtain() takes a pooled instance or makes a new KeyDigestImpl, callers feed it
 * through the update overloads, and hash() returns the digest and recycles the instance.
 */
package corona.graffito.source;

import corona.graffito.memory.ObjectPool;
import corona.graffito.memory.ObjectPools;

/**
 * A continuous digest of the key.
 *
 */
public abstract class KeyDigest {

    private static final ObjectPool<KeyDigest> POOL = ObjectPools.threadSafe(6);

    public static KeyDigest obtain() {
        KeyDigest digest = POOL.acquire();
        if (digest == null) {
            digest = new KeyDigestImpl();
        }
        return digest;
    }

    public final String hash() {
        final String result = digest();
        // After hash() the instance is reset and back in the pool, so the caller must not keep
        // using it.
        recycle();
        return result;
    }

    public final void recycle() {
        reset();
        POOL.recycle(this);
    }


    protected abstract String digest();

    public abstract void reset();

    public abstract KeyDigest update(char[] data);

    public abstract KeyDigest update(char[] data, int offset, int length);

    public abstract KeyDigest update(byte[] data);

    public abstract KeyDigest update(byte[] data, int offset, int length);

    public abstract KeyDigest update(boolean v);

    public abstract KeyDigest update(char v);

    public abstract KeyDigest update(int v);

    public abstract KeyDigest update(long v);

    public abstract KeyDigest update(float v);

    public abstract KeyDigest update(double v);

    public abstract KeyDigest update(String v);

    public abstract KeyDigest update(Object object);

    public abstract KeyDigest update(byte b);
}
