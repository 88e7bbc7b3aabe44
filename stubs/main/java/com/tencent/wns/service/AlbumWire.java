// Stand-in wire form between the native cloud SDK and the album server: values as JCE tags.
package com.tencent.wns.service;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

/**
 * Value i goes at tag i; null values are left out. A data object goes as the packed bytes of its
 * public fields in name order, lists and arrays as lists, doubles as their bits.
 */
public final class AlbumWire {

    private AlbumWire() {
    }

    public static byte[] pack(Object... values) {
        JceOutputStream os = new JceOutputStream();
        for (int i = 0; i < values.length; i++) {
            if (values[i] != null) {
                os.write(toWire(values[i]), i);
            }
        }
        return os.toByteArray();
    }

    /** Reads tags 0.. as the given types; an absent value is null, or 0/false for a primitive. */
    public static Object[] unpack(byte[] data, Type... types) {
        JceInputStream is = new JceInputStream(data == null ? new byte[0] : data);
        Object[] values = new Object[types.length];
        for (int i = 0; i < types.length; i++) {
            Object absent = new ArrayList<Object>();
            Object raw = is.read(absent, i, false);
            values[i] = fromWire(raw == absent ? null : raw, types[i]);
        }
        return values;
    }

    private static Object toWire(Object v) {
        if (v instanceof List || v instanceof Object[]) {
            List<Object> list = new ArrayList<Object>();
            for (Object e : v instanceof List ? (List<?>) v : Arrays.asList((Object[]) v)) {
                list.add(toWire(e));
            }
            return list;
        }
        if (v instanceof Double) {
            return Double.doubleToLongBits((Double) v);
        }
        if (v instanceof Number || v instanceof String || v instanceof Boolean || v instanceof byte[]) {
            return v;
        }
        Field[] fields = fields(v.getClass());
        Object[] values = new Object[fields.length];
        try {
            for (int i = 0; i < fields.length; i++) {
                values[i] = fields[i].get(v);
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
        return pack(values);
    }

    private static Object fromWire(Object raw, Type type) {
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        if (isList(type)) {
            List<Object> list = new ArrayList<Object>();
            Type element = cls.isArray() ? cls.getComponentType() : ((ParameterizedType) type).getActualTypeArguments()[0];
            for (Object e : raw == null ? new ArrayList<Object>() : (List<?>) raw) {
                list.add(fromWire(e, element));
            }
            return cls.isArray() ? list.toArray((Object[]) Array.newInstance(cls.getComponentType(), list.size())) : list;
        }
        if (cls == double.class || cls == Double.class) {
            return raw == null ? 0.0 : Double.longBitsToDouble(((Number) raw).longValue());
        }
        if (cls == boolean.class || cls == Boolean.class) {
            return raw != null && ((Number) raw).intValue() != 0;
        }
        if (cls == int.class || cls == Integer.class) {
            return raw == null ? 0 : ((Number) raw).intValue();
        }
        if (cls == long.class || cls == Long.class) {
            return raw == null ? 0L : ((Number) raw).longValue();
        }
        if (raw == null || cls == String.class || cls == byte[].class) {
            return raw;
        }
        try {
            Object obj = cls.getDeclaredConstructor().newInstance();
            Field[] fields = fields(cls);
            Type[] types = new Type[fields.length];
            for (int i = 0; i < fields.length; i++) {
                types[i] = fields[i].getGenericType();
            }
            Object[] values = unpack((byte[]) raw, types);
            for (int i = 0; i < fields.length; i++) {
                fields[i].set(obj, values[i]);
            }
            return obj;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static boolean isList(Type type) {
        Class<?> cls = type instanceof ParameterizedType ? (Class<?>) ((ParameterizedType) type).getRawType() : (Class<?>) type;
        return List.class.isAssignableFrom(cls) || cls.isArray() && cls != byte[].class;
    }

    private static Field[] fields(Class<?> cls) {
        List<Field> list = new ArrayList<Field>();
        for (Field f : cls.getFields()) {
            if (!Modifier.isStatic(f.getModifiers())) {
                list.add(f);
            }
        }
        list.sort(Comparator.comparing(Field::getName));
        return list.toArray(new Field[0]);
    }
}
