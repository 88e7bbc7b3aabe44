// Stand-in for the JCE codec runtime: writes tagged values (format in JceInputStream).
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.Collection;
import java.util.Map;

public class JceOutputStream {
    static final int BYTE = 0, SHORT = 1, INT = 2, LONG = 3, STRING = 4, BYTES = 5, LIST = 6, MAP = 7,
            STRUCT = 8, END = 9;

    private ByteBuffer buf = ByteBuffer.allocate(128);
    private Charset charset = Charset.forName("UTF-8");
    private BufferErrorListener listener;

    public void setEncoding(String name) {
        charset = Charset.forName(name);
    }

    public void setErrorListener(BufferErrorListener listener) {
        this.listener = listener;
    }

    /** Primitives are boxed; booleans go out as bytes. */
    public void write(Object value, int tag) {
        if (tag < 0 || tag > 255) {
            throw new IllegalArgumentException("bad tag " + tag);
        }
        writeValue(value, tag);
    }

    public byte[] toByteArray() {
        byte[] out = new byte[buf.position()];
        System.arraycopy(buf.array(), 0, out, 0, out.length);
        return out;
    }

    private void writeValue(Object v, int tag) {
        int type = typeOf(v, tag);
        reserve(2);
        // The JCE runtime packs type and tag into one head byte and writes numbers in the fewest
        // bytes, so this output does not match real JCE data.
        buf.put((byte) type);
        if (tag >= 0) {
            buf.put((byte) tag);
        }
        switch (type) {
            case BYTE:
                reserve(1);
                buf.put(v instanceof Boolean ? (byte) ((Boolean) v ? 1 : 0) : (Byte) v);
                break;
            case SHORT:
                reserve(2);
                buf.putShort((Short) v);
                break;
            case INT:
                reserve(4);
                buf.putInt((Integer) v);
                break;
            case LONG:
                reserve(8);
                buf.putLong((Long) v);
                break;
            case STRING:
                putBytes(((String) v).getBytes(charset));
                break;
            case BYTES:
                putBytes((byte[]) v);
                break;
            case LIST:
                reserve(4);
                buf.putInt(((Collection<?>) v).size());
                for (Object o : (Collection<?>) v) {
                    writeValue(o, -1);
                }
                break;
            case MAP:
                reserve(4);
                buf.putInt(((Map<?, ?>) v).size());
                for (Map.Entry<?, ?> e : ((Map<?, ?>) v).entrySet()) {
                    writeValue(e.getKey(), -1);
                    writeValue(e.getValue(), -1);
                }
                break;
            default:
                ((JceStruct) v).writeTo(this);
                reserve(1);
                buf.put((byte) END);
        }
    }

    private static int typeOf(Object v, int tag) {
        if (v instanceof Byte || v instanceof Boolean) return BYTE;
        if (v instanceof Short) return SHORT;
        if (v instanceof Integer) return INT;
        if (v instanceof Long) return LONG;
        if (v instanceof String) return STRING;
        if (v instanceof byte[]) return BYTES;
        if (v instanceof Collection) return LIST;
        if (v instanceof Map) return MAP;
        if (v instanceof JceStruct) return STRUCT;
        // Float and Double end here, while the JCE runtime writes both.
        throw new IllegalArgumentException("cannot write " + v + " at tag " + tag);
    }

    private void putBytes(byte[] b) {
        reserve(4 + b.length);
        buf.putInt(b.length);
        buf.put(b);
    }

    private void reserve(int n) {
        if (buf.remaining() >= n) {
            return;
        }
        int newLen = (buf.capacity() + n) * 2;
        try {
            ByteBuffer grown = ByteBuffer.allocate(newLen);
            buf.flip();
            grown.put(buf);
            buf = grown;
        } catch (IllegalArgumentException e) {
            if (listener != null) {
                listener.onError(e, buf, buf.capacity(), newLen);
            }
            throw e;
        }
    }
}
