/*
 * Binder interface through which a remote caller receives one Bundle back.
 */
package com.tencent.wns.ipc;

import android.os.Bundle;
import android.os.IInterface;
import android.os.RemoteException;

public interface IRemoteCallback extends IInterface {
	public abstract void onCallback(Bundle args) throws RemoteException;
}
