/*
 * Byte-level helpers for recognising framing in received buffers: a case-insensitive HTTP prefix
 * test, a fixed four-byte prefix test and a case-insensitive KMP substring search.
 * indexOfHeaderEnd and indexOfWithLog pass through to indexOfEnd, which calls kmpSearch, which
 * builds its table with buildFailureTable. Every byte comparison on that path goes through
 * bytesMatch, so case folding applies to the whole pattern. The class keeps no mutable state
 * besides the tag.
 */
package ralraro.packet;

import ralraro.log.AppLogger;

public class BufferUtil {

    private static String TAG = "BufferUtil";
    private static final byte[] MAGIC = {0x77, 0x6E, 0x73, 0x00};

    public static boolean isHttpResponse(byte[] buffer) {
        if (buffer == null) {
            return false;
        }
        // Decodes with the platform default charset. Only the first four characters are checked,
        // and uppercasing them makes "http" or "Http" count as well.
        String text = new String(buffer);
        if (text.length() < 4) {
            return false;
        }
        String part = text.substring(0, 4).toUpperCase();

        return (buffer != null && part.charAt(0) == 'H' && part.charAt(1) == 'T' && part.charAt(2) == 'T' && part
                .charAt(3) == 'P');
    }

    public static boolean startsWithMagic(byte[] src) {
        // A buffer shorter than MAGIC returns false instead of being indexed past its end.
        if (src == null || src.length < MAGIC.length) {
            return false;
        }
        return !(src[0] != MAGIC[0]
                || src[1] != MAGIC[1]
                || src[2] != MAGIC[2]
                || src[3] != MAGIC[3]);
    }

    /**
     * 比较两个字节是否相等，忽略大小写
     */
    public static boolean bytesMatch(byte src, byte dst) {
        // Two bytes match when they are equal, or when both cast to letters and differ by exactly
        // 32, as 'A' (65) and 'a' (97) do.
        return src == dst || (Character.isLetter((char) src) && Character.isLetter((char) dst) && (Math.abs(src - dst)
                == 32));
    }

    /**
     * 在数组中查找子数组，返回匹配结束后的位置，找不到返回 -1
     */
    public static int indexOfWithLog(byte[] src, byte[] pattern) {
        AppLogger.debug(TAG, "findFormByte recvData");
        return indexOfEnd(src, pattern);
    }

    /**
     * 在数组中查找子数组，返回匹配结束后的位置，找不到返回 -1
     */
    public static int indexOfEnd(byte[] src, byte[] pattern) {
        int index = kmpSearch(src, pattern);
        if (index != -1) {
            // Turns the match start into the position just past the match: a 4-byte pattern found
            // at 2 gives 6.
            index += pattern.length;
        }
        return index;
    }

    /**
     * KMP 算法，忽略字节大小写 若查询不到，则返回 -1
     */
    public static int kmpSearch(byte[] S, byte[] P) {
        int j = 0;
        int i = 0;
        int result = -1;
        int lenS = S.length;
        int lenP = P.length;

        // A pattern longer than the source can never match, so -1 is returned before the table is
        // built.
        if (lenS < lenP) {
            return result;
        }

        int[] next = buildFailureTable(P);
        // An empty pattern yields no table, so it is reported as not found rather than as a match
        // at 0.
        if (next == null) {
            return result;
        }

        while (i < lenS && j < lenP) {
            if (bytesMatch(S[i], P[j])) {
                ++i;
                ++j;
            } else {
                if (j == 0) {
                    ++i;
                } else {
                    // When a mismatch follows j matched bytes, next[j - 1] + 1 is the length of
                    // the longest proper prefix that is also a suffix of those bytes. Matching
                    // resumes from there without moving i back.
                    j = next[j - 1] + 1;
                }
            }
        }

        if (j == lenP) {
            // Only the first occurrence is reported, because the loop stops as soon as j reaches
            // lenP.
            result = i - j;
        }

        return result;
    }

    /**
     * KMP 算法中生成的模式匹配表，忽略字节大小写
     */
    private static int[] buildFailureTable(byte[] buffer) {
        int[] next = null;
        int bufferLen = buffer.length;
        if (bufferLen == 0) {
            return next;
        }

        next = new int[bufferLen];
        // next[k] holds the index of the last byte of the longest proper prefix that also ends at
        // k, or -1 when there is none. For "abab" the table is [-1, -1, 0, 1].
        next[0] = -1;

        int i = 1;
        int j = 0;
        while (i < bufferLen) {
            j = next[i - 1];

            // Falls back through shorter borders until one can be extended by buffer[i] or none is
            // left.
            while (j >= 0 && !bytesMatch(buffer[i], buffer[j + 1])) {
                j = next[j];
            }

            if (bytesMatch(buffer[i], buffer[j + 1])) {
                next[i] = j + 1;
            } else {
                next[i] = -1;
            }
            ++i;
        }

        return next;
    }

    /**
     * 查找 \r\n\r\n 结束后的位置
     */
    public static int indexOfHeaderEnd(byte[] data) {
        return indexOfWithLog(data, "\r\n\r\n".getBytes());
    }

}
