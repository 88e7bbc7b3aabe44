/*
 * Static JCE encode and decode helpers that use UTF-8 for strings. encodeWup attaches a
 * WupErrorHandler whose errors land in lastError, and takeLastError reads and clears that field
 * under the class lock.
 */
package ralraro.packet;

import ralraro.log.AppLogger;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

/**
 * WupTool JceStruct工具类，提供封包解包的静态方法
 */
public class WupTool {

    /**
     * Written by WupErrorHandler and cleared by takeLastError, both under the WupTool.class lock.
     * Only the most recent error is kept.
     */
    static String lastError = null;

    /**
     * 编码，将JceStruct编码为byte[]，参数为null时返回null
     */
    public static byte[] encodeWup(JceStruct jceStruct) {
        if (jceStruct == null) {
            return null;
        }

        JceOutputStream output = new JceOutputStream();
        output.setEncoding("UTF-8");
        output.setErrorListener(new WupErrorHandler());
        jceStruct.writeTo(output);
        return output.toByteArray();
    }

    /**
     * 解码，将byte[]解码为clazz对应的JceStruct，失败返回null
     */
    public static JceStruct decodeWup(Class clazz, byte[] req) {
        if (req == null || req.length <= 0) {
            return null;
        }

        JceStruct result = null;

        try {
            // The class needs an accessible no-argument constructor. Any failure here or while
            // reading is logged and turned into null.
            result = (JceStruct) clazz.newInstance();
            JceInputStream jd = new JceInputStream(req);
            jd.setEncoding("UTF-8");
            result.readFrom(jd);
        } catch (Exception e) {
            AppLogger.error("WupTool",
                    "decodeWup error, class[" + clazz.getSimpleName() + "], err : " + e.getMessage());
            result = null;
        }

        return result;
    }

    /**
     * 获取并清除最后一个编码错误，没有则返回一个空格
     */
    public static String takeLastError() {
        synchronized (WupTool.class) {
            String error = lastError;
            // Clears the field inside the same lock as the read, so each recorded error is
            // returned only once.
            lastError = null;

            if (error == null) {
                error = " ";
            }

            return error;
        }
    }
}
