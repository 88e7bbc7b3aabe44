/*
 * Parses one downstream frame that was handed over with setData. It checks the magic and reads a
 * fixed header holding the version, crypt type, option flags, request id and a length-prefixed B2
 * key, then skips an extra header whose size depends on the version. createCryptor picks the
 * decryptor from the crypt type and the session tickets for the request id. decodeBody then
 * decrypts and, if flagged, decompresses the rest of the frame, and WupTool turns it into a
 * QmfDownstream. Header values stay in fields for the getters and for getCryptor, and any failure
 * returns null.
 */
package ralraro.packet;

import CYTARO.QmfDownstream;

import ralraro.compress.CompressType;
import ralraro.compress.CompressorFactory;
import ralraro.crypto.BaseCryptor;
import ralraro.crypto.ConfigurableCryptor;
import ralraro.crypto.PlainCryptor;
import ralraro.crypto.ZeroIvCryptor;
import ralraro.log.AppLogger;
import ralraro.proto.PacketBase;
import ralraro.session.SessionLookup;
import ralraro.util.ByteUtil;

import com.tencent.base.util.BitUtil;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.data.WnsCommandRegistry;

import java.io.ByteArrayInputStream;
import java.util.Arrays;

public class PacketParser {

    int serverCode = 0;
    long requestId = 0;
    boolean compressed = false;
    /**
     * Holds the crypt type from the last parsed header; getCryptor uses it together with
     * requestId.
     */
    byte cryptType = 1;
    boolean response = false;
    private boolean needReply = false;
    private boolean ping = false;
    /**
     * Set only by parseDownstream. createCryptor refuses type 1 while it is still null.
     */
    byte[] b2Key = null;
    private boolean lastFragment;
    private boolean extended;
    private byte[] packet;

    public long getRequestId() {
        return requestId;
    }

    public boolean isCompressed() {
        return compressed;
    }

    public int getServerCode() {
        return serverCode;
    }

    public boolean isResponse() {
        return this.response;
    }

    public boolean needsReply() {
        return this.needReply;
    }

    public boolean isPing() {
        return this.ping;
    }

    public QmfDownstream parseDownstream() {

        // Only ping is reset here. A frame that fails or turns out to be a ping leaves the other
        // fields at the values of the previous frame.
        this.ping = false;

        if (this.packet == null) {
            return null;
        }

        ByteArrayInputStream is = new ByteArrayInputStream(this.packet);

        byte[] header = ByteUtil.readBytes(is, 4);
        if (!ByteUtil.isEqual(header, PacketBase.MAGIC)) {
            return null;
        }

        // 跳过4字节字段
        ByteUtil.readBytes(is, 4);

        // A single byte. The version decides how much extra header skipExtraHeader consumes.
        int version = is.read();

        cryptType = (byte) is.read();

        int opt = ByteUtil.toInt(ByteUtil.readBytes(is, 4));

        // Each flag is one bit of opt: 256 ping, 16 compressed, 32 response, 64 needReply, 512
        // command registry, 128 extended and 1024 last fragment. A ping frame returns before any
        // later flag is read.
        ping = BitUtil.hasFlag(opt, 256);
        if (ping) {
            AppLogger.info("Parser", "this is ping request");
            return null;
        }

        compressed = BitUtil.hasFlag(opt, 16);

        response = BitUtil.hasFlag(opt, 32);

        needReply = BitUtil.hasFlag(opt, 64);

        // Side effect on a shared singleton: every non-ping frame switches the registry on or off.
        WnsCommandRegistry.getInstance().setEnabled(BitUtil.hasFlag(opt, 512));

        extended = BitUtil.hasFlag(opt, 128);

        lastFragment = BitUtil.hasFlag(opt, 1024);

        // 跳过4字节字段
        ByteUtil.readBytes(is, 4);

        byte[] requestIdByte = new byte[8];
        ByteUtil.readInto(is, requestIdByte, 0, requestIdByte.length);
        requestId = ByteUtil.toLong(requestIdByte);

        byte[] b2KeyLenByte = new byte[2];
        ByteUtil.readInto(is, b2KeyLenByte, 0, b2KeyLenByte.length);
        int b2KeyLen = ByteUtil.toInt16(b2KeyLenByte);
        // Rejects a negative length, or one longer than the bytes left, so the allocation below is
        // bounded by the frame.
        if (b2KeyLen < 0 || b2KeyLen > is.available()) {
            AppLogger.error("Parser", "invalid b2 key length " + b2KeyLen);
            return null;
        }

        b2Key = new byte[b2KeyLen];
        ByteUtil.readInto(is, b2Key, 0, b2Key.length);

        // Offset of the body from the start of the frame: 28 fixed bytes plus the key, so a
        // 16-byte key gives 44.
        int pos = 4 + 4 + 1 + 1 + 4 + 4 + 8 + 2 + b2KeyLen;

        BaseCryptor cryptor = createCryptor(cryptType, requestId);

        if (cryptor == null) {
            AppLogger.error("Parser", "createCryptor fail");
            return null;
        }

        // Version 2 adds 4 bytes and versions 3 and 4 add 8, so the 44 above becomes 52 for
        // version 3.
        pos = skipExtraHeader(is, pos, version);

        QmfDownstream downstream = decodeBody(packet, pos, cryptor, requestId, opt);
        if (downstream == null) {
            return null;
        }

        // 版本大于2时，用包头中的serverCode补全下行包的返回码
        if (version > 2 && downstream.channel != serverCode && downstream.channel < 1) {
            downstream.channel = (short) serverCode;
        }

        return downstream;
    }

    private int skipExtraHeader(ByteArrayInputStream streamData, int pos, int version) {
        switch (version) {
            case 2:
                ByteUtil.readBytes(streamData, 4);
                pos += 4;
                break;
            case 3:
            case 4:
                ByteUtil.readBytes(streamData, 4);

                // Only versions 3 and 4 update serverCode. For other versions it keeps its
                // previous value.
                serverCode = ByteUtil.toInt(ByteUtil.readBytes(streamData, 4));

                pos += 4 + 4;
                break;
            case 1:
            default:
                break;
        }

        return pos;
    }

    private QmfDownstream decodeBody(byte[] pack,
                                     int pos,
                                     BaseCryptor cryptor,
                                     long requestId,
                                     int opt) {

        if (cryptor == null) {
            return null;
        }

        // pos equal to pack.length is allowed and gives an empty body, which decodeWup then
        // rejects.
        if (pack == null || pos < 0 || pos > pack.length) {
            AppLogger.error("Parser", "invalid body offset " + pos);
            return null;
        }

        byte[] encry_body = new byte[pack.length - pos];
        System.arraycopy(packet, pos, encry_body, 0, pack.length - pos);
        byte[] orig = cryptor.decrypt(encry_body);
        if (orig == null) {
            return null;
        }
        QmfDownstream result = null;

        // 如果压缩了，要解压缩
        if (BitUtil.hasFlag(opt, 2)) {
            if (BitUtil.hasFlag(opt, 8)) {
                orig = CompressorFactory.getCompressor(CompressType.ZIP).decompress(orig);
            } else if (BitUtil.hasFlag(opt, 4)) {
                orig = CompressorFactory.getCompressor(CompressType.SNAPPY).decompress(orig);
            } else {
                orig = CompressorFactory.getCompressor(CompressType.NONE).decompress(orig);
            }
            result = (QmfDownstream) WupTool.decodeWup(QmfDownstream.class, orig);
        } else {
            result = (QmfDownstream) WupTool.decodeWup(QmfDownstream.class, orig);
        }

        return result;
    }

    public void setData(byte[] data) {
        packet = data;
    }

    public BaseCryptor createCryptor(byte type, long requestId) {
        BaseCryptor cryptor = null;
        // Type 1 uses this request's B2 tickets. It takes the current ticket when its B2 equals
        // the key from the header, otherwise the old ticket when that one matches, and otherwise
        // the current ticket's key anyway. A missing ticket or key leaves the result null, which
        // parseDownstream treats as failure.
        if (type == 1) {

            if (b2Key == null) {
                AppLogger.error("Parser", "create Cryptor fail B2 is NULL");
                return cryptor;
            }

            B2Ticket b2 = SessionLookup.getB2Ticket(requestId);
            B2Ticket b2_old = SessionLookup.getOldB2Ticket(requestId);

            if (b2 != null && Arrays.equals(b2Key, b2.getB2())) {
                // 用B2的密钥生成cryptor
                if (b2.getKey() != null) {
                    cryptor = new ConfigurableCryptor(type, b2.getKey());
                }

            } else {
                // B2死票判断
                if (b2_old != null && Arrays.equals(b2Key, b2_old.getB2())) {
                    // 用旧B2的密钥生成cryptor
                    AppLogger.error("Parser", "B2 change, use old B2 ticket!");
                    if (b2_old.getKey() != null) {
                        cryptor = new ConfigurableCryptor(type, b2_old.getKey());
                    }

                } else {
                    // 用当前B2的密钥生成cryptor
                    AppLogger.error("Parser", "B2 not match use new B2 ticket!");
                    if (b2 != null && b2.getKey() != null) {
                        cryptor = new ConfigurableCryptor(type, b2.getKey());
                    }
                }
            }
        } else if (type == 2) {
            cryptor = new ZeroIvCryptor();
        } else if (type == 3) {
            // Type 3 needs the A2 ticket's key and returns null without it.
            A2Ticket a2 = SessionLookup.getA2Ticket(requestId);
            if (a2 != null && a2.getKey() != null) {
                cryptor = new ConfigurableCryptor(type, a2.getKey());
            }
        } else {
            // Every crypt type other than 1, 2 and 3 decrypts with PlainCryptor.
            cryptor = new PlainCryptor();
        }
        return cryptor;
    }

    public BaseCryptor getCryptor() {
        // Uses the header values of the last parse, so it matches a frame only after
        // parseDownstream has read it.
        return createCryptor(cryptType, requestId);
    }

    public boolean isExtended() {
        return this.extended;
    }

    public boolean isLastFragment() {
        return this.lastFragment;
    }
}
