// Stand-in for the JCE codec runtime: reads tagged values.
// Field: type byte, tag byte, value; a value inside a list or map has no tag; a struct's fields end
// with an END byte. Readers ask for tags in rising order: lower tags are skipped, a higher one means absent.
package com.qq.taf.jce;

import java.nio.ByteBuffer;
import java.nio.charset.Charset;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static com.qq.taf.jce.JceOutputStream.*;

public class JceInputStream {
    private final ByteBuffer buf;
    private Charset charset = Charset.forName("UTF-8");

    public JceInputStream(byte[] data) {
        buf = ByteBuffer.wrap(data);
    }

    public void setEncoding(String name) {
        charset = Charset.forName(name);
    }

    public byte read(byte v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : ((Number) o).byteValue();
    }

    public short read(short v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : ((Number) o).shortValue();
    }

    public int read(int v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : ((Number) o).intValue();
    }

    public long read(long v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : ((Number) o).longValue();
    }

    public boolean read(boolean v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : (Boolean) o;
    }

    public byte[] read(byte[] v, int tag, boolean required) {
        Object o = readField(v, tag, required);
        return o == null ? v : (byte[]) o;
    }

    /** template: a struct, or a list/map whose first element/entry gives the element types. */
    public Object read(Object template, int tag, boolean required) {
        Object o = readField(template, tag, required);
        return o == null ? template : o;
    }

    public String readString(int tag, boolean required) {
        return (String) readField("", tag, required);
    }

    private Object readField(Object template, int tag, boolean required) {
        // Field heads here take a type byte and a tag byte, unlike the JCE runtime, which packs
        // both into one head byte, so only bytes from this stub's JceOutputStream can be read.
        while (buf.remaining() >= 2 && buf.get(buf.position()) != END) {
            int type = buf.get(buf.position());
            int t = buf.get(buf.position() + 1) & 0xff;
            if (t > tag) {
                break;
            }
            buf.position(buf.position() + 2);
            Object v = readValue(type, template);
            if (t == tag) {
                return v;
            }
        }
        if (required) {
            // The JCE runtime throws JceDecodeException here, not IllegalStateException.
            throw new IllegalStateException("required tag " + tag + " missing");
        }
        return null;
    }

    private Object readValue(int type, Object template) {
        switch (type) {
            case BYTE:
                return cast(buf.get(), template);
            case SHORT:
                return cast(buf.getShort(), template);
            case INT:
                return cast(buf.getInt(), template);
            case LONG:
                return cast(buf.getLong(), template);
            case STRING:
                return new String(getBytes(), charset);
            case BYTES:
                return getBytes();
            case LIST: {
                Object e = template instanceof List && !((List<?>) template).isEmpty() ? ((List<?>) template).get(0) : null;
                int n = buf.getInt();
                List<Object> list = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    list.add(readValue(buf.get(), e));
                }
                return list;
            }
            case MAP: {
                Map.Entry<?, ?> e = template instanceof Map && !((Map<?, ?>) template).isEmpty()
                        ? ((Map<?, ?>) template).entrySet().iterator().next() : null;
                int n = buf.getInt();
                Map<Object, Object> map = new HashMap<>();
                for (int i = 0; i < n; i++) {
                    Object k = readValue(buf.get(), e == null ? null : e.getKey());
                    map.put(k, readValue(buf.get(), e == null ? null : e.getValue()));
                }
                return map;
            }
            case STRUCT: {
                JceStruct s = null;
                if (template instanceof JceStruct) {
                    try {
                        s = (JceStruct) template.getClass().getDeclaredConstructor().newInstance();
                    } catch (ReflectiveOperationException ex) {
                        throw new IllegalStateException(ex);
                    }
                    s.readFrom(this);
                }
                while (buf.get(buf.position()) != END) {
                    int t = buf.get();
                    buf.get();
                    readValue(t, null);
                }
                buf.get();
                return s;
            }
            default:
                throw new IllegalStateException("bad type " + type);
        }
    }

    private static Object cast(Number n, Object template) {
        if (template instanceof Byte) return n.byteValue();
        if (template instanceof Short) return n.shortValue();
        if (template instanceof Integer) return n.intValue();
        if (template instanceof Long) return n.longValue();
        if (template instanceof Boolean) return n.intValue() != 0;
        return n;
    }

    private byte[] getBytes() {
        byte[] b = new byte[buf.getInt()];
        buf.get(b);
        return b;
    }
}
