// Stand-in for the network-service process and the servers behind it: the service the client binds by name.
package com.tencent.wns.service;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.qq.jce.wup.UniAttribute;
import com.tencent.wns.client.support.PushItem;
import com.tencent.wns.ipc.TransferArgs;
import com.tencent.wns.ipc.TransferResult;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Transfers go to the handler registered for their command (the album server's). Settings the
 * client sends are kept and never used to reach a server: the file server is the only one, on this
 * machine, at the port of the setting wns.fileserver.port (0: any free port), keeping its files in
 * wns.fileserver.dir (default: files/fileserver).
 */
public class WnsMain extends Service {

    /** The server side of one command. */
    public interface CommandHandler {
        TransferResult handle(TransferArgs request);
    }

    /** Network-service code of a transfer whose command no server knows. */
    public static final int UNKNOWN_COMMAND = 1001;

    private static final Map<String, CommandHandler> handlers = new ConcurrentHashMap<String, CommandHandler>();

    final Map<String, String> settings = new ConcurrentHashMap<String, String>();

    FileServer fileServer;

    public static void register(String command, CommandHandler handler) {
        handlers.put(command, handler);
    }

    @Override
    public void onCreate() {
        super.onCreate();
        String dir = System.getProperty("wns.fileserver.dir");
        try {
            fileServer = new FileServer(dir != null ? new File(dir) : new File(getFilesDir(), "fileserver"),
                    Integer.getInteger("wns.fileserver.port", 0));
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        new AlbumServer(fileServer);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return new WnsBinder(this);
    }

    @Override
    public void onDestroy() {
        fileServer.stop();
        super.onDestroy();
    }

    public FileServer getFileServer() {
        return fileServer;
    }

    TransferResult transfer(TransferArgs request) {
        CommandHandler handler = handlers.get(request.getCommand());
        if (handler != null) {
            return handler.handle(request);
        }
        TransferResult result = new TransferResult();
        result.setWnsCode(UNKNOWN_COMMAND);
        result.setErrMsg("Unknown command " + request.getCommand());
        return result;
    }

    /**
     * Sends news to the app's push receiver.
     */
    public static void push(int pushType, String title, String content, String nickname) {
        UniAttribute attr = new UniAttribute();
        attr.put("pushtype", String.valueOf(pushType));
        attr.put("title", title);
        attr.put("conent", content);
        attr.put("nickname", nickname);
        PushItem item = PushItem.create();
        item.setTimestamp(System.currentTimeMillis());
        item.setData(attr.encode());
        item.setMsgTag(String.valueOf(pushType));
        WnsNotifier.sendPushBroadcast(new PushItem[] { item });
    }
}
