package com.tencent.wns.data;

import android.os.Parcel;

import java.io.File;

/**
 * Const holding all constant value to used by other classes in WNS.
 */
public final class Const {

    /**
     * Predefined place-holder string used in missing to display something.
     */
    public interface Placeholder {
        /**
         * Callers must handle null; this placeholder holds no text.
         */
        String value = null;
    }

    public interface LogPath {
        /**
         * 日志文件路径. <BR>
         * Tencent/wns/Logs
         */
        String logDir = "Tencent" + File.separator + "wns" + File.separator + "Logs";
    }

    public enum BusinessType {
        SIMPLE("SIMPLE"), IM("IM");

        private String type;

        BusinessType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        /**
         * Returns the stored type string, which here matches the constant name.
         */
        @Override
        public String toString() {
            return getType();
        }

        /**
         * Only the ordinal is written, so reordering or inserting constants changes how already
         * written parcels are read back.
         */
        public void writeToParcel(Parcel p) {
            p.writeInt(ordinal());
        }

        public static BusinessType readFromParcel(Parcel p) {
            return fromOrdinal(p.readInt());
        }

        // Out-of-range ordinals fall back to SIMPLE
        public static BusinessType fromOrdinal(int o) {
            BusinessType[] values = values();
            return (o < 0 || o >= values.length) ? SIMPLE : values[o];
        }
    }
}
