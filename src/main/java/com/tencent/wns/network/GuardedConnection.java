/*
 * Wraps ConnectionImpl, constructed with the argument 1, behind a flag read once in the
 * constructor. Each forwarding method checks that flag first: when it is false, the boolean
 * methods return false and the void methods do nothing. connect records the requested server
 * address and port before the check, and getServerIP and getServerPort return those stored values
 * without checking the flag.
 */
package com.tencent.wns.network;

// Forwards to the native connection only when its library has been loaded.
public class GuardedConnection
    extends ConnectionImpl
{

    public GuardedConnection(ConnectionCallback connectioncallback)
    {
        super(1);
        serverIp = null;
        serverPort = 0;
        libLoaded = false;
        // Read only once, so a library that becomes available after construction is never seen by
        // this instance.
        libLoaded = isLibLoaded();
        // The callback is registered whether or not the library loaded.
        setCallback(connectioncallback);
    }

    public boolean connect(String s, int i, String s1, int j, int k, int l)
    {
        // Stored before the guard so the getters report the last requested endpoint even when
        // connect returns false.
        serverIp = s;
        serverPort = i;
        if(!libLoaded)
            return false;
        else
            return super.connect(serverIp, serverPort, s1, j, k, l);
    }

    public String getServerIP()
    {
        return serverIp;
    }

    public int getServerPort()
    {
        return serverPort;
    }

    public boolean start()
    {
        if(!libLoaded)
            return false;
        else
            return super.start();
    }

    public boolean stop()
    {
        if(!libLoaded)
            return false;
        else
            return super.stop();
    }

    public void wakeUp()
    {
        if(libLoaded)
            super.wakeUp();
    }

    public boolean disconnect()
    {
        if(!libLoaded) return false;
        else return super.disconnect();
    }

    public boolean SendData(byte abyte0[], int i, int j, int k)
    {
        if(!libLoaded) return false;
        else return super.SendData(abyte0, i, j, k);
    }

    public void removeSendData(int i)
    {
        if(libLoaded)
            super.removeSendData(i);
    }

    public void removeAllSendData()
    {
        if(libLoaded)
            super.removeAllSendData();
    }

    public boolean isSendDone(int i)
    {
        if(!libLoaded)
            return false;
        else
            return super.isSendDone(i);
    }

    public boolean isRunning()
    {
        if(!libLoaded)
            return false;
        else
            return super.isRunning();
    }

    /**
     * Package-private, so other classes in this package can read or overwrite the endpoint
     * directly.
     */
    String serverIp;
    int serverPort;
    private boolean libLoaded;

}
