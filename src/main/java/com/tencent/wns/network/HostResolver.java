/*
 * Runs a single host-name lookup on its own thread through InetAddress.getByName and reports back
 * to the MvItemCreator given at construction. On success, and only if not cancelled,
 * onHostResolved receives the host and address. onResolveFinished follows in every case. The
 * volatile done and cancelled flags let other threads poll or cancel.
 */
package com.tencent.wns.network;

import ralraro.log.AppLogger;
import java.net.InetAddress;
import java.net.UnknownHostException;

class HostResolver extends Thread
{

    public HostResolver(MvItemCreator mvItemCreator, String s, String s1)
    {
    	manager = mvItemCreator;
        host = null;
        cancelled = false;
        ip = null;
        done = false;
        host = s;
        ip = s1;
    }

    public void setCancelled(boolean flag)
    {
        cancelled = flag;
    }

    public String getIp()
    {
        return ip;
    }

    public boolean isDone()
    {
        return done;
    }

    public void run()
    {
    	String s = null;
        // Error code: stays 0 on success and becomes 521 on any caught failure.
        int i = 0;
        done = false;
        long l = System.currentTimeMillis();
        try
        {
            s = InetAddress.getByName(host).getHostAddress();
            // Cancellation is checked only after the blocking lookup returns; it suppresses this
            // callback but not onResolveFinished.
            if(s != null && !cancelled)
                manager.onHostResolved(host, s);
        }
        catch(UnknownHostException unknownhostexception)
        {
        	AppLogger.error("DomainManager", "Inet Address Analyze fail exception : ", unknownhostexception);
            i = 521;
        }
        catch(Exception exception)
        {
            AppLogger.error("DomainManager", "Inet Address Analyze fail exception : ", exception);
            i = 521;
        }
        catch(Error error)
        {
            AppLogger.error("DomainManager", "Inet Address Analyze fail exception : ", error);
            i = 521;
        }
        done = true;
        // reported even on failure, with the start time and the error code
        manager.onResolveFinished(l, host, s, i);
    }
    
    final MvItemCreator manager;
    private String host;
    private volatile boolean cancelled;
    /**
     * Set only from the constructor; run never writes it.
     */
    private volatile String ip;
    private volatile boolean done;
}
