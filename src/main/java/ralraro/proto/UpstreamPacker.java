/*
 * Builds upstream packets in two steps. encode wraps business bytes in a QMF upstream structure.
 * It may ZIP-compress them first, and it clears login fields when an established session is
 * reused. It also maps the command to a short code when the registry is enabled, then serializes
 * the structure with WupTool. The serialized length is stored in packedLength. pack writes a
 * binary header from inherited fields, adds version-dependent extra fields that carry
 * packedLength, appends body and back-fills the total length. pack therefore reads whatever length
 * the last encode recorded, or 0 if none has.
 */
package ralraro.proto;

import CYTARO.QmfClientIpInfo;
import CYTARO.QmfTokenInfo;
import CYTARO.QmfUpstream;
import CYTARO.UserAgent;

import com.qq.jce.wup.UniAttribute;

import ralraro.compress.Compressor;
import ralraro.compress.CompressorFactory;
import ralraro.compress.CompressorFactory.CompressType;
import ralraro.log.AppLogger;
import ralraro.util.ByteUtil;
import ralraro.packet.WupTool;

import com.tencent.wns.data.Client;
import com.tencent.wns.data.WnsCommandRegistry;
import com.tencent.wns.service.WnsGlobal;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.HashMap;

public class UpstreamPacker extends PacketBase{

	private static String TAG = "UpStream";

	//最近一次编码得到的wup数据长度
	private int packedLength = 0;
	
    /**
     * Returns null when body is null or when a write throws IOException.
     */
    byte[] pack() {
        byte result[] = null;
        try
        {
            if(body == null)
            {
                AppLogger.info(TAG, "null == upstream || null == crt");
            } else
            {

                ByteArrayOutputStream byteoutputstream = new ByteArrayOutputStream();
                byteoutputstream.write(startTag);
                // Four zero bytes hold the place of the total length, which is back-filled into
                // bytes 4 to 7 once the whole packet is built.
                byteoutputstream.write(new byte[4]);
                // version goes through write(int), so only its low 8 bits are written as a single
                // byte; the same holds for cryptType.
                byteoutputstream.write(version);
                byteoutputstream.write(cryptType);
                byteoutputstream.write(ByteUtil.intToBytes(flags));
                byteoutputstream.write(ByteUtil.intToBytes(PacketBase.protocolId));
                byteoutputstream.write(ByteUtil.toBytes(uin));
                if(extData != null)
                {
                    // The length is cast to short, so only its low 16 bits are written. A missing
                    // extData writes a zero length and no data.
                    byteoutputstream.write(ByteUtil.toBytes((short)extData.length));
                    byteoutputstream.write(extData);
                } else
                {
                    byteoutputstream.write(ByteUtil.toBytes((short)0));
                }
                // The extra fields come after the ext data and before the body, and they depend on
                // the version value.
                writeExtra(version, byteoutputstream);
                if(body != null)
                    byteoutputstream.write(body);
                byte abyte1[] = byteoutputstream.toByteArray();
                //回填包总长度
                byte abyte2[] = ByteUtil.intToBytes(abyte1.length);
                abyte1[4] = abyte2[0];
                abyte1[5] = abyte2[1];
                abyte1[6] = abyte2[2];
                abyte1[7] = abyte2[3];
                result = abyte1;
            }
        }
        catch(IOException ioexception)
        {
            AppLogger.warn(TAG, "pack : pack failed", ioexception);
        }
        return result;
    }
    
	private void writeExtra(char c, ByteArrayOutputStream byteoutputstream)
			throws IOException {
		// Versions 3 and 4 write packedLength followed by getExtraValue(), version 2 writes only
		// packedLength, and any other version adds nothing.
		switch (c) {
		case 4:
		case 3:
			byteoutputstream.write(ByteUtil.intToBytes(packedLength));
			byteoutputstream.write(ByteUtil.intToBytes(getExtraValue()));
			break;
		case 2:
			byteoutputstream.write(ByteUtil.intToBytes(packedLength));
			break;
		}
	}
    
    /**
     * 封装QMF协议的上行数据
     */
    public byte[] encode(byte[] busiData, boolean needZip, UniAttribute dataCodec,
			String openID, long sessionId, boolean bSessionIdChanged,
			QmfTokenInfo tokenInfo, String loginType, String cltVersion) {
    	
        // A null payload returns null before dataCodec is touched or packedLength is changed.
        if (busiData == null)
        {
        	AppLogger.error(TAG, "NO BUSI DATA BYE!");
        	return null;
        }
    	
    	//总是使用UTF-8格式编码
    	dataCodec.setEncodeName("UTF-8");

        String userToken="";
       
        final UserAgent agent = new UserAgent();

        byte[] srcData = busiData;

		// An unchanged, non-zero session counts as logged in. In that case openID is cleared, the
		// token becomes an empty placeholder, userToken stays "" and the agent keeps its defaults.
		// Otherwise the agent is filled from the client, with platform 2, and the user token comes
		// from Request2.
		if (!bSessionIdChanged && (sessionId != 0)) {// 已登录
			openID = "";
			tokenInfo = new QmfTokenInfo(EmptyValues.EMPTY.getTokenType(), new byte[] { 0, 0 }, new HashMap<Integer, String>(0));
		} else {
			AppLogger.warn(TAG, "sessionIdChanged=" + bSessionIdChanged + ", sessionId=" + sessionId);

            final Client client = WnsGlobal.getClient();
            if (client != null)
            {
            	 agent.agentVersion = client.getVersion();
                 agent.agentName = client.getName();
                 agent.platform = 2;
            }
            userToken = Request2.getUserToken();
        }
		
		String srvCommand = command;
		//是否采用短命令
		if(WnsCommandRegistry.getInstance().isEnabled()) {
			// Only the command sent on the wire is mapped; the command field itself keeps its long
			// form.
			srvCommand = WnsCommandRegistry.getInstance().toCommandCode(command);
		}

		if (needZip) {
			// 压缩处理
			Compressor zip = CompressorFactory.getCompressor(CompressType.ZIP);

			// A missing compressor or a null compression result returns null, and packedLength
			// keeps its previous value.
			if (zip == null) {
				AppLogger.error(TAG, "NO COMPRESS METHOD!");
				return null;
			}
			srcData = zip.compress(busiData);
			if (srcData == null) {
				AppLogger.error(TAG, "I AM SO SORRY,MAY BE NO MEMORY!");
				return null;
			}
		}

        // srcData is either the compressed bytes or the original payload. The client IP info is
        // all zeros, and dataCodec.encode() carries the codec's attributes.
        final QmfUpstream upstream = new QmfUpstream(seq, 
				Request2.getSystemId(),
				uin,
				userToken,
				srvCommand,
				openID,
				tokenInfo,
				new QmfClientIpInfo((byte) 0, (short) 0, 0, null),
				srcData,
				dataCodec.encode(),
				sessionId,
				loginType,
				agent);
		byte wupdata[] = null;
		try {
			wupdata = WupTool.encodeWup(upstream);
			// The stored length is what writeExtra writes into the header on the next pack call.
			this.packedLength = wupdata != null ? wupdata.length : 0;
		} catch(Exception e){
			// On a serialization failure the whole upstream structure is dumped into the warning,
			// null is returned and packedLength keeps its previous value.
			StringBuilder outter = new StringBuilder();
			upstream.display(outter, 1);
			AppLogger.warn(TAG,"encode wup fail = "+outter.toString(),e);
            wupdata = null;
		}

		return wupdata;
	}
}
