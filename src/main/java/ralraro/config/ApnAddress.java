/*
 * Plain mutable holder for an address record: an apn number, an IP string converted from raw bytes
 * by ByteUtil.bytesToIp, a port, a host and a type, with toString for logging.
 */
package ralraro.config;

import ralraro.util.ByteUtil;

public class ApnAddress
{
    public int apn;
    public String ip;
    public int port;
    public String host;
    public int type = 0;

    /**
     * The no-argument form leaves ip null and apn and type at 0.
     */
    public ApnAddress()
    {
        this.port = 0;
        this.host = null;
    }

    public ApnAddress(byte[] ipBytes, int port, int type, int apn)
    {
        this.apn = apn;
        this.ip = ByteUtil.bytesToIp(ipBytes);
        this.port = port;
        this.host = null;
        this.type = type;
    }

    public String getIp()
    {
        return this.ip;
    }

    @Override
    public String toString()
    {
        return "apn = " + this.apn + " ip = " + this.ip + " port = " + this.port + " type = " + this.type;
    }
}
