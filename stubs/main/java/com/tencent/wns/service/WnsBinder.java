// Stand-in for the network-service binder: the calls the client host makes, answered in this process.
package com.tencent.wns.service;

import android.os.Bundle;
import android.os.Messenger;
import android.os.RemoteException;

import com.tencent.wns.client.log.LogExporter;
import com.tencent.wns.data.A2Ticket;
import com.tencent.wns.data.B2Ticket;
import com.tencent.wns.ipc.IRemoteCallback;
import com.tencent.wns.ipc.ReportLogArgs;
import com.tencent.wns.ipc.TransferArgs;
import com.tencent.wns.ipc.TransferResult;
import com.tencent.wns.ipc.WnsServiceStub;

import java.io.File;
import java.util.Map;

/**
 * Request types: 5 transfer, 8 report log (the log of the day is zipped into the file server's
 * log folder), others (logout, bind) just succeed. No tickets are kept.
 */
class WnsBinder extends WnsServiceStub {

    final WnsMain service;

    WnsBinder(WnsMain service) {
        this.service = service;
    }

    @Override
    public boolean isConnected() {
        return true;
    }

    @Override
    public int sendBundle(Bundle bundle) {
        bundle.setClassLoader(getClass().getClassLoader());
        WnsNotifier.setMessenger((Messenger) bundle.getParcelable("ipc.client.notifier"));
        return 0;
    }

    @Override
    public int sendRequest(int type, Bundle bundle, IRemoteCallback callback) throws RemoteException {
        TransferResult result;
        if (type == 5) {
            result = service.transfer(new TransferArgs(bundle));
        } else {
            result = new TransferResult();
            if (type == 8) {
                ReportLogArgs args = new ReportLogArgs(bundle);
                File zip = new File(service.fileServer.dir, "log/" + args.getTitle() + ".zip");
                zip.getParentFile().mkdirs();
                result.setWnsCode(LogExporter.exportToZip(args.getEndTime(), service.getCacheDir(), zip) ? 0 : 582);
            }
        }
        callback.onCallback(result.getBundle());
        return 0;
    }

    @Override
    public void setConfig(String key, String value) {
        if (value == null) {
            service.settings.remove(key);
        } else {
            service.settings.put(key, value);
        }
    }

    @Override
    public Map getAllConfigs() {
        return service.settings;
    }

    @Override
    public Map getAllTickets() {
        return null;
    }

    @Override
    public A2Ticket getA2Ticket(String key) {
        return null;
    }

    @Override
    public B2Ticket getB2Ticket(long uin) {
        return null;
    }

    @Override
    public int getStatus(String key) {
        return 0;
    }

    @Override
    public int getStatusCode() {
        return 0;
    }

    @Override
    public Map getTickets(String[] keys) {
        return null;
    }

    @Override
    public long getUin() {
        return 0;
    }

    @Override
    public String getUserId() {
        return null;
    }

    @Override
    public boolean checkFeature(String feature) {
        return false;
    }

    @Override
    public void setState(long uin, boolean enabled) {
    }

    @Override
    public void setState(long uin, boolean enabled, int value) {
    }

    @Override
    public int updateTicket(String key, long firstValue, long secondValue, boolean flag) {
        return 0;
    }
}
