/*
 * Contract for a server connection: lifecycle (start, stop, wakeUp), connecting and disconnecting,
 * sending raw data or posting messages tied to a SessionRequest, and querying endpoint, send
 * completion and connection type.
 */
package com.tencent.wns.network;

import ralraro.session.SessionRequest;

public interface NetworkConnection
{

    public abstract boolean start();

    public abstract boolean stop();

    public abstract void wakeUp();
    
    public abstract boolean connect(String s, int i, String s1, int j, int k, int l);
    
    public abstract boolean disconnect();

    public abstract boolean SendData(byte abyte0[], int i, int j, int k);

	public abstract boolean PostMessage(int m, Object obj, int n, SessionRequest request);

	public abstract String getServerIP();

	public abstract int getServerPort();
	
	public abstract boolean isSendDone(int paramInt);
	
	public abstract int getConnectionType();
}
