// Stand-in for the native cloud SDK (libWeiyunSDK): the native methods of WeiyunNative.
package com.tencent.weiyun;

import com.tencent.weiyun.callback.CallbackCenter;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.wns.service.AlbumWire;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Each request goes as a command named after it, its body the user's uin and the arguments
 * (AlbumWire), through the registered context's sendRequest. The answer (ShadowWeiyunSDKContext)
 * goes to the request's callback: the values of a success to its success method, an error code
 * with its message to its error method. The requests the app never makes do nothing.
 */
@Implements(WeiyunNative.class)
public class ShadowWeiyunNative {

    private static volatile WeiyunSDKContext context;
    private static final AtomicInteger lastRequest = new AtomicInteger();
    private static final Map<Integer, Long> callbacks = new ConcurrentHashMap<Integer, Long>();

    /**
     * With this shadow applied, Robolectric runs these methods in place of WeiyunNative's methods
     * with the same signatures, so each request goes to send below rather than to the native
     * library.
     */
    @Implementation
    protected void nativeRegisterContext(WeiyunSDKContext sdkContext, CallbackCenter callbackCenter) {
        context = sdkContext;
    }

    @Implementation
    protected void nativeReset() {
        callbacks.clear();
    }

    @Implementation
    protected void nativeFetchShareAlbumUserConfig(long callback) {
        send("FetchShareAlbumUserConfig", callback);
    }

    @Implementation
    protected void nativeFetchShareAlbumUserInfo(long callback) {
        send("FetchShareAlbumUserInfo", callback);
    }

    @Implementation
    protected void nativeInviteShareAlbum(byte[] albumId, String inviteText, byte[] inviteData, long callback) {
        send("InviteShareAlbum", callback, albumId, inviteText, inviteData);
    }

    @Implementation
    protected void nativeLeaveShareAlbum(byte[] albumId, long callback) {
        send("LeaveShareAlbum", callback, albumId);
    }

    @Implementation
    protected void nativeKickoffShareAlbum(byte[] albumId, String uin, long callback) {
        send("KickoffShareAlbum", callback, albumId, uin);
    }

    @Implementation
    protected void nativeCreateShareAlbum(String name, String desc, int priv, long callback) {
        send("CreateShareAlbum", callback, name, desc, priv);
    }

    @Implementation
    protected void nativeModifyShareAlbum(byte[] albumId, String name, String desc, WeiyunFile file, UserInfo owner,
                                          String extra, long callback) {
        send("ModifyShareAlbum", callback, albumId, name, desc, file, owner, extra);
    }

    @Implementation
    protected void nativeDeleteShareAlbum(byte[] albumId, long callback) {
        send("DeleteShareAlbum", callback, albumId);
    }

    @Implementation
    protected void nativeFetchShareAlbumList(long callback) {
        send("FetchShareAlbumList", callback);
    }

    @Implementation
    protected void nativeFetchShareAlbum(byte[] albumId, long callback) {
        send("FetchShareAlbum", callback, albumId);
    }

    @Implementation
    protected void nativeFetchShareAlbumFileList(byte[] albumId, long callback) {
        send("FetchShareAlbumFileList", callback, albumId);
    }

    @Implementation
    protected void nativeFetchShareAlbumFile(String pDirId, byte[] fileId, long callback) {
        send("FetchShareAlbumFile", callback, pDirId, fileId);
    }

    @Implementation
    protected void nativeDeleteShareAlbumFile(WeiyunFile[] fileId, long callback) {
        send("DeleteShareAlbumFile", callback, (Object) fileId);
    }

    @Implementation
    protected void nativeDownloadShareAlbumFile(WeiyunFile[] fileId, int saveTo, long callback) {
        send("DownloadShareAlbumFile", callback, fileId, saveTo);
    }

    @Implementation
    protected void nativeUploadShareAlbumFile(WeiyunFile file, String pDirId, String md5, int flag, int type, long callback) {
        send("UploadShareAlbumFile", callback, file, pDirId, md5, flag, type);
    }

    @Implementation
    protected void nativeFetchShareAlbumFeedList(boolean isRefresh, long callback) {
        send("FetchShareAlbumFeedList", callback, isRefresh);
    }

    @Implementation
    protected void nativeFetchShareAlbumFeed(String feedId, long callback) {
        send("FetchShareAlbumFeed", callback, feedId);
    }

    @Implementation
    protected void nativeFetchShareAlbumMessageList(boolean isRefresh, long callback) {
        send("FetchShareAlbumMessageList", callback, isRefresh);
    }

    @Implementation
    protected void nativeFetchShareAlbumPoi(WeiyunPOI[] poi, long callback) {
        send("FetchShareAlbumPoi", callback, (Object) poi);
    }

    @Implementation
    protected void nativeAddShareAlbumFeeling(byte[] albumId, String feeling, long callback) {
        send("AddShareAlbumFeeling", callback, albumId, feeling);
    }

    @Implementation
    protected void nativeDeleteShareAlbumFeeling(byte[] albumId, String[] feeling, long callback) {
        send("DeleteShareAlbumFeeling", callback, albumId, feeling);
    }

    @Implementation
    protected void nativeAddShareAlbumInnervation(byte[] albumId, String[] userId, long callback) {
        send("AddShareAlbumInnervation", callback, albumId, userId);
    }

    @Implementation
    protected void nativeDeleteShareAlbumInnervation(byte[] albumId, String[] userId, long callback) {
        send("DeleteShareAlbumInnervation", callback, albumId, userId);
    }

    @Implementation
    protected void nativeAddShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, String content, int itemId,
                                                          String replyTo, String replyContent, String extra, long callback) {
        send("AddShareAlbumFileCommentWithItem", callback, pDirId, fileId, content, itemId, replyTo, replyContent, extra);
    }

    @Implementation
    protected void nativeDeleteShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, int itemId, String commentId,
                                                             long callback) {
        send("DeleteShareAlbumFileCommentWithItem", callback, pDirId, fileId, itemId, commentId);
    }

    @Implementation
    protected void nativeLikeShareAlbumFileWithItem(String pDirId, byte[] fileId, int itemId, boolean like, long callback) {
        send("LikeShareAlbumFileWithItem", callback, pDirId, fileId, itemId, like);
    }

    @Implementation
    protected void nativeFetchShareAlbumItemDetail(String pDirId, byte[] fileId, int itemId, long callback) {
        send("FetchShareAlbumItemDetail", callback, pDirId, fileId, itemId);
    }

    @Implementation
    protected void nativeFetchShareFileLink(WeiyunFile[] fileList, byte[] albumId, long callback) {
        send("FetchShareFileLink", callback, fileList, albumId);
    }

    /** Waits (running the main looper) until each request made so far is answered. */
    static void awaitAnswers() {
        for (int i = 0; i < 500 && !callbacks.isEmpty(); i++) {
            org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
                return;
            }
        }
    }

    private static void send(String command, long callback, Object... args) {
        Object[] body = new Object[args.length + 1];
        body[0] = context.getUin();
        System.arraycopy(args, 0, body, 1, args.length);
        int requestId = lastRequest.incrementAndGet();
        callbacks.put(requestId, callback);
        context.sendRequest(command, AlbumWire.pack(body), System.currentTimeMillis(), requestId);
    }

    static void onResponse(int code, byte[] data, int requestId) {
        Long id = callbacks.remove(requestId);
        Object callback = id == null ? null : CallbackCenter.getInstance().takeCallback(id);
        if (callback == null) {
            return;
        }
        Class<?> base = callback.getClass();
        while (!base.getPackage().getName().equals("com.tencent.weiyun.callback")) {
            base = base.getSuperclass();
        }
        for (Method method : base.getDeclaredMethods()) {
            String name = method.getName();
            boolean error = name.equals("onError") || name.equals("onFailure") || name.equals("onGetLinkFail");
            if (error != (code == 0)) {
                Object[] args = error ? new Object[method.getParameterCount()]
                        : AlbumWire.unpack(data, method.getGenericParameterTypes());
                for (int i = 0; error && i < args.length; i++) {
                    Class<?> type = method.getParameterTypes()[i];
                    args[i] = type == int.class ? code : type == boolean.class ? Boolean.TRUE
                            : type == String.class ? ErrorMessages.getInstance().messages.get(code) : null;
                }
                try {
                    method.invoke(callback, args);
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                } catch (InvocationTargetException e) {
                    throw new IllegalStateException(e.getCause());
                }
            }
        }
    }
}
