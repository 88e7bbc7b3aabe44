// Stand-in for the JCE codec runtime: base of the tagged structs.
package com.qq.taf.jce;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

public abstract class JceStruct {

    public abstract void writeTo(JceOutputStream os);

    public abstract void readFrom(JceInputStream is);

    /** Appends one "name: value" line per public field, nested structs indented by level. */
    public void display(StringBuilder sb, int level) {
        for (Field f : getClass().getFields()) {
            if (Modifier.isStatic(f.getModifiers())) {
                continue;
            }
            for (int i = 0; i < level; i++) {
                sb.append('\t');
            }
            sb.append(f.getName()).append(": ");
            try {
                Object v = f.get(this);
                if (v instanceof JceStruct) {
                    sb.append('\n');
                    ((JceStruct) v).display(sb, level + 1);
                    continue;
                }
                sb.append(v instanceof byte[] ? ((byte[]) v).length + " bytes" : String.valueOf(v));
            } catch (IllegalAccessException e) {
                sb.append('?');
            }
            sb.append('\n');
        }
    }
}
