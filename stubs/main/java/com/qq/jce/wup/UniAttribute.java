// Stand-in for the WUP attribute codec: named values, encoded as one map at tag 0.
package com.qq.jce.wup;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class UniAttribute {
    private final HashMap<String, Object> values = new HashMap<>();
    private String encodeName = "UTF-8";

    public void setEncodeName(String name) {
        encodeName = name;
    }

    public void put(String name, Object value) {
        values.put(name, value);
    }

    public Object get(String name) {
        return values.get(name);
    }

    public Set<String> getKeySet() {
        return values.keySet();
    }

    public boolean isEmpty() {
        return values.isEmpty();
    }

    public int size() {
        return values.size();
    }

    public byte[] encode() {
        JceOutputStream os = new JceOutputStream();
        os.setEncoding(encodeName);
        os.write(values, 0);
        return os.toByteArray();
    }

    @SuppressWarnings("unchecked")
    public void decode(byte[] data) {
        JceInputStream is = new JceInputStream(data);
        is.setEncoding(encodeName);
        values.clear();
        values.putAll((Map<String, Object>) is.read(new HashMap<String, Object>(), 0, true));
    }
}
