/*
 * Sends events to the client through a Messenger installed by setMessenger, and push data to the
 * host app as Intents restricted to its own package. sendEvent reports false when no Messenger is
 * set or the send fails. Push Intents use the action "wns.push.to." followed by the package name,
 * fixed at class load.
 */
package com.tencent.wns.service;

import android.content.Intent;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import ralraro.log.AppLogger;
import com.tencent.base.AppInfo;
import com.tencent.wns.client.support.PushItem;

import java.io.Serializable;

public class WnsNotifier {
	public final static String pushAction = String.format(
		"wns.push.to.%s", AppInfo.getPackageName());
	
	private static Messenger messenger = null;

	public final static boolean sendEvent(int event) {
		return sendEvent(event, 0, null);
	}
	
	public final static boolean sendEvent(int event, int arg1) {
		return sendEvent(event, arg1, null);
	}
	
	public final static boolean sendEvent(int event, int arg1, Object obj) {
		return sendEvent(event, arg1, obj, null);
	}
	
	/**
	 * Packs obj by type: a String or Long goes into the data bundle under "event.extra", an
	 * Integer into arg2, and any other Serializable into the bundle; other types are dropped.
	 * String and Long are Serializable too, so their checks must stay ahead of the general one.
	 */
	public static boolean sendEvent(int event, int arg1, Object obj, String ext) {
		boolean success = false;
		
		Messenger m = getMessenger();
		
		if (null != m) {
			Message msg = Message.obtain();
			msg.what = event;
			msg.arg1 = arg1;
			if (obj != null)
			{
				if (obj instanceof String)
					msg.getData().putString("event.extra", obj.toString());
				else if(obj instanceof Integer)
					msg.arg2 = (Integer)obj;
				else if(obj instanceof Long)
					msg.getData().putLong("event.extra", (Long)obj);
				else if(obj instanceof Serializable)
					msg.getData().putSerializable("event.extra", (Serializable)obj);
			}
			if(ext !=null)
				msg.getData().putString("event.extra2", ext);

			try {
				m.send(msg);
				success = true;
			} catch (RemoteException e) {
				AppLogger.warn("WnsNotify", "sendEvent failed", e);
			}
		}
		else {
			AppLogger.info("WnsNotify", "sendEvent messenger is null , event=" 
					+ event + ",arg1=" + arg1 + "obj=" + obj+ ",ext="+ext);
			
		}
		
		return success;
	}
	
	
	public static void sendPushBroadcast(PushItem[] items) {
		Intent intent = new Intent(pushAction);
		intent.setPackage(AppInfo.getPackageName());
		PushItem.writeToIntent(intent, items);
		AppInfo.sendBroadcast(intent);
		// The same intent is both broadcast and used to start a service in the package.
		AppInfo.startService(intent);
	}

	public static void sendPushTimer(String data, boolean expired){
		Intent intent = new Intent(pushAction);
		intent.setPackage(AppInfo.getPackageName());
		// Type 3 marks a timer push; unlike sendPushBroadcast, this one is only broadcast.
		intent.putExtra("push.type", 3);
		intent.putExtra("push.data", data);	
		intent.putExtra("push.expired", expired);
		AppInfo.sendBroadcast(intent);
	}
	static void setMessenger(Messenger messenger) {
		WnsNotifier.messenger = messenger;
	}
	
	public static Messenger getMessenger() {
		return messenger;
	}
}
