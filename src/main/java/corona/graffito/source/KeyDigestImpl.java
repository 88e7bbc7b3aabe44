/*
 * Feeds typed values into one SHA-1 MessageDigest and renders the 20-byte hash as 40 hex
 * characters. Every value uses a fixed big-endian byte layout, and arrays and strings are prefixed
 * with their length. Values accumulate until digest, which also resets the MessageDigest for the
 * next key. One scratch buffer is shared by all calls on an instance.
 */
package corona.graffito.source;

import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * A SHA-1 {@link KeyDigest}; the digest is lower-case hex, usable as a file name.
 */
public final class KeyDigestImpl extends KeyDigest {

    private static final char[] HEX = "0123456789abcdef".toCharArray();

    private final MessageDigest md;
    /**
     * Eight bytes fits the widest value, a long.
     */
    private final byte[] buffer = new byte[8];

    KeyDigestImpl() {
        try {
            md = MessageDigest.getInstance("SHA-1");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    @Override
    protected String digest() {
        byte[] hash = md.digest();
        char[] hex = new char[hash.length * 2];
        for (int i = 0; i < hash.length; i++) {
            // Each byte gives two digits, high nibble first, and masking after the shift drops
            // sign bits, so 0xA5 yields 'a' then '5'.
            hex[i * 2] = HEX[(hash[i] >> 4) & 0xF];
            hex[i * 2 + 1] = HEX[hash[i] & 0xF];
        }
        return new String(hex);
    }

    @Override
    public void reset() {
        md.reset();
    }

    @Override
    public KeyDigest update(char[] data) {
        return update(data, 0, data.length);
    }

    @Override
    public KeyDigest update(char[] data, int offset, int length) {
        // The length goes first, so ['a','b'] then ['c'] digests differently from ['a'] then
        // ['b','c'].
        update(length);
        for (int i = offset; i < offset + length; i++) {
            update(data[i]);
        }
        return this;
    }

    @Override
    public KeyDigest update(byte[] data) {
        return update(data, 0, data.length);
    }

    @Override
    public KeyDigest update(byte[] data, int offset, int length) {
        update(length);
        md.update(data, offset, length);
        return this;
    }

    @Override
    public KeyDigest update(boolean v) {
        md.update((byte) (v ? 1 : 0));
        return this;
    }

    @Override
    public KeyDigest update(char v) {
        // Writes two bytes per char, high byte first, keeping all 16 bits.
        md.update((byte) (v >> 8));
        md.update((byte) v);
        return this;
    }

    @Override
    public KeyDigest update(int v) {
        // Big-endian: 258 is written as 0, 0, 1, 2.
        for (int i = 0; i < 4; i++) {
            buffer[i] = (byte) (v >>> (24 - i * 8));
        }
        md.update(buffer, 0, 4);
        return this;
    }

    @Override
    public KeyDigest update(long v) {
        for (int i = 0; i < 8; i++) {
            buffer[i] = (byte) (v >>> (56 - i * 8));
        }
        md.update(buffer, 0, 8);
        return this;
    }

    @Override
    public KeyDigest update(float v) {
        return update(Float.floatToIntBits(v));
    }

    @Override
    public KeyDigest update(double v) {
        return update(Double.doubleToLongBits(v));
    }

    @Override
    public KeyDigest update(String v) {
        // A null string writes a single zero byte instead of a length and characters.
        return v == null ? update((byte) 0) : update(v.toCharArray());
    }

    /**
     * Keys and options digest themselves, classes and enums by name; other objects by their
     * string form.
     */
    @Override
    public KeyDigest update(Object object) {
        // Enums write their declaring class and constant name, so same-named constants of
        // different enums differ. The toString fallback identifies an object only as well as its
        // toString does.
        if (object == null) {
            return update((byte) 0);
        } else if (object instanceof Key) {
            ((Key) object).updateDigest(this);
            return this;
        } else if (object instanceof Class) {
            return update(((Class<?>) object).getName());
        } else if (object instanceof Enum) {
            return update(((Enum<?>) object).getDeclaringClass().getName()).update(((Enum<?>) object).name());
        }
        return update(object.getClass().getName()).update(object.toString());
    }

    @Override
    public KeyDigest update(byte b) {
        md.update(b);
        return this;
    }
}
