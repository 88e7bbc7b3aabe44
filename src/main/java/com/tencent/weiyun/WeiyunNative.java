/*
 * Gives Java callers a single entry point to the native WeiyunSDK library for shared-album work
 * such as albums, files, comments, feeds, likes, messages and reports. A static initializer tries
 * to load the library once, when the class is initialized. init then passes a WeiyunSDKContext and
 * the shared CallbackCenter to native code, and every request method depends on it having run
 * first. Each request method checks the init flag, swaps some null strings or arrays for empty
 * values, stores the caller's callback in the CallbackCenter to get a long id, and calls the
 * matching native method with the arguments plus that id. The boolean it returns only says whether
 * the request reached native code; any result has to travel back through the callback id.
 */
package com.tencent.weiyun;

import com.tencent.weiyun.callback.CallbackCenter;
import com.tencent.weiyun.callback.ResultCallback;
import com.tencent.weiyun.callback.ShareAlbumAddFeelingCallback;
import com.tencent.weiyun.callback.ShareAlbumAddInnervationCallback;
import com.tencent.weiyun.callback.ShareAlbumCommentListCallback;
import com.tencent.weiyun.callback.ShareAlbumCommonCallback;
import com.tencent.weiyun.callback.ShareAlbumCreateCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFeedCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCallback;
import com.tencent.weiyun.callback.ShareAlbumDeleteFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumDownloadFileCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFeedListCallback;
import com.tencent.weiyun.callback.ShareAlbumFetchCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCallback;
import com.tencent.weiyun.callback.ShareAlbumFileCommentCallback;
import com.tencent.weiyun.callback.ShareAlbumFileListCallback;
import com.tencent.weiyun.callback.ShareAlbumInviteCallback;
import com.tencent.weiyun.callback.ShareAlbumItemDetailCallback;
import com.tencent.weiyun.callback.ShareAlbumKickoffCallback;
import com.tencent.weiyun.callback.ShareAlbumLeaveCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFeedCallback;
import com.tencent.weiyun.callback.ShareAlbumLikeFileCallback;
import com.tencent.weiyun.callback.ShareAlbumListCallback;
import com.tencent.weiyun.callback.ShareAlbumMessageListCallback;
import com.tencent.weiyun.callback.ShareAlbumModifyCallback;
import com.tencent.weiyun.callback.ShareAlbumModifyDirCallback;
import com.tencent.weiyun.callback.ShareAlbumModifyFileCallback;
import com.tencent.weiyun.callback.ShareAlbumMoveFileCallback;
import com.tencent.weiyun.callback.ShareAlbumPoiCallback;
import com.tencent.weiyun.callback.ShareAlbumUploadFileCallback;
import com.tencent.weiyun.callback.ShareAlbumUserConfigCallback;
import com.tencent.weiyun.callback.ShareFileLinkCallback;
import com.tencent.weiyun.data.ShareAlbumDir;
import com.tencent.weiyun.data.UserInfo;
import com.tencent.weiyun.data.WeiyunFile;
import com.tencent.weiyun.data.WeiyunPOI;
import com.tencent.weiyun.log.Logger;

/**
 * All mutable state sits in the one instance from getInstance: the init flag, plus the
 * CallbackCenter captured when that instance is built.
 */
public class WeiyunNative {
	
	private static final String TAG = "WeiyunNative";
	/**
	 * Written once, by the static block below, from the outcome of loadLibrary.
	 */
	private static boolean sIsLoaded = false;
	
    static {
		// Starts false and flips only after loadLibrary returns normally, so any throw leaves it
		// false.
		boolean success = false;
		try {
			// The JVM maps the bare name to a platform file name; on Android or Linux that is
			// libWeiyunSDK.so, the name the log line below uses.
			System.loadLibrary("WeiyunSDK");
			success = true;
			Logger.verbose(TAG, "System.loadLibrary WeiyunSDK finish.");
		} catch (UnsatisfiedLinkError e) {
			Logger.error(TAG, "System.loadLibrary failed..", e);
		} catch (Exception e){
			Logger.error(TAG, "System.loadLibrary failed..", e);
		}
		
		Logger.info(TAG, "loadLibrary libWeiyunSDK.so result " + success);
		
		// The class stays usable after a failed load. The first native method called will then
		// throw UnsatisfiedLinkError at the call site instead.
		sIsLoaded = success;
    }
    
    // ======================================================================
    // retrieve version information
    // ======================================================================

    public native String	nativeVersion();

    /**
     * This is a singleton class
     */
    private static WeiyunNative sInstance = null;
    
    /**
     * Lazily creates the singleton. The outer null check skips the lock once the instance exists.
     * The inner check, under the class lock, stops two threads that both saw null from each
     * building an instance.
     */
    public static WeiyunNative getInstance() {
    	
        if (sInstance == null) {
            synchronized (WeiyunNative.class) {
            	
                if (sInstance == null) {
                	sInstance = new WeiyunNative();
                }
            }
        }
        
        return sInstance;
    }
    
    /**
     * Set only by init, and only after native registration returns. reset does not clear it. Every
     * request method reads it to choose between dispatching the request and logging an error.
     */
    private boolean mIsInit = false;
    /**
     * The same CallbackCenter object that init hands to native code. Request methods store
     * callbacks here and pass only the returned id across JNI, so both sides must share this one
     * instance.
     */
    private final CallbackCenter mCallbackCenter;
	
    /**
     * Private, so getInstance is the only way to get an instance. The constructor captures the
     * CallbackCenter singleton once for the life of this object.
     */
    private WeiyunNative() {
    	
    	mCallbackCenter = CallbackCenter.getInstance();
    }
    
    /**
     * Safe to call more than once: only the first call registers the context and callback center
     * with native code, and later calls return at once. The unlocked check is a fast path; the
     * check inside the lock decides which thread wins a race. The flag is set after
     * nativeRegisterContext returns, so if that call throws, the flag stays false and init can be
     * tried again.
     */
    public void init(WeiyunSDKContext context) {
    	
    	if (mIsInit) {
    		return;
    	}
    	
    	synchronized (this) {
			
    		if (mIsInit) {
				return;
			}
    		
    		nativeRegisterContext(context, mCallbackCenter);
    		mIsInit = true;
		}
	}
    
    /**
     * Calls nativeReset only if init has run, and returns the init flag either way. The flag stays
     * true afterwards, so a later init call returns early without registering the context again.
     */
    public boolean reset() {
    	
    	if (mIsInit) {   		
    		
    		nativeReset();
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Every request method below follows this pattern. Before init it logs, returns false and
     * never stores the callback, so that callback will never fire and the caller has to act on the
     * false return. After init the callback is stored first, so its id exists before native code
     * can use it.
     */
    public boolean fetchShareAlbumUserConfig(ShareAlbumUserConfigCallback callback) {
    	
    	if (mIsInit) {
    		
    		// Only this id crosses into native code. Native code can match it against the
    		// CallbackCenter passed in nativeRegisterContext.
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumUserConfig(id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean fetchShareAlbumUserInfo(ResultCallback callback) {
    	
    	if (mIsInit) {
    		
    		// ResultCallback is stored the same way as the typed album callbacks;
    		// CallbackCenter.addCallback accepts both.
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumUserInfo(id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Example: inviteShareAlbum(albumId, null, null, cb) sends "" and a zero-length byte array, so
     * native code never sees null for the text or the data. albumId is passed on as given, null
     * included.
     */
    public boolean inviteShareAlbum(byte[] albumId, String inviteText, byte[] inviteData, 
    		ShareAlbumInviteCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (inviteText == null) {
    			inviteText = "";
    		}
    		
    		if (inviteData == null) {
    			inviteData = new byte[0];
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeInviteShareAlbum(albumId, inviteText, inviteData, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean leaveShareAlbum(byte[] albumId, ShareAlbumLeaveCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeLeaveShareAlbum(albumId, id);	
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean kickoffShareAlbum(byte[] albumId, String uin, ShareAlbumKickoffCallback callback) {
    	
    	if (mIsInit) {
    		
    		// The member identifier is a String here; null becomes "" before the call.
    		if (uin == null){
    			uin = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeKickoffShareAlbum(albumId, uin, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Here the callback is stored before name and desc are defaulted; most other methods default
     * first. The order does not change what native code receives.
     */
    public boolean createShareAlbum( String name, String desc, int priv, ShareAlbumCreateCallback callback) { 
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		
    		if (name == null) {
    			name = "";
    		}
    		
    		if (desc == null) {
    			desc = "";
    		}
    		
    		nativeCreateShareAlbum(name, desc, priv, id);	
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Only name and desc get empty defaults. file, user and extra reach native code exactly as
     * passed, null included.
     */
    public boolean modifyShareAlbum(byte[] albumId, String name, String desc, WeiyunFile file, UserInfo user, String extra,
    		ShareAlbumModifyCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		
    		if (name == null) {
    			name = "";
    		}
    		
    		if (desc == null) {
    			desc = "";
    		}
    		
    		nativeModifyShareAlbum(albumId, name, desc, file, user, extra, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean deleteShareAlbum(byte[] albumId, ShareAlbumDeleteCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		// No defaulting here: albumId goes to native code unchanged, whether null or empty.
    		nativeDeleteShareAlbum(albumId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean fetchShareAlbumList(ShareAlbumListCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		// Takes no arguments besides the callback, so the only precondition is that init has
    		// run.
    		nativeFetchShareAlbumList(id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean fetchShareAlbum(byte[] albumId, ShareAlbumFetchCallback callback) {
    	 
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		// The album is named by a raw byte array, not a String, unlike the report methods
    		// further down.
    		nativeFetchShareAlbum(albumId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    public boolean fetchShareAlbumFileList(byte[] albumId, ShareAlbumFileListCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFileList(albumId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * pDirId defaults to "", while fileId, a byte array, is not defaulted.
     */
    public boolean fetchShareAlbumFile(String pDirId, byte[] fileId, ShareAlbumFileCallback callback) {
    	 
    	if (mIsInit) {
    		
    		if (pDirId == null) {
    			pDirId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFile(pDirId, fileId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }

    public boolean fetchShareAlbumFileComment(String dirId, byte[] fileId, ShareAlbumCommentListCallback callback) {
    	
    	if (mIsInit) {
    		
    		// The parameter is named dirId here rather than pDirId, but it gets the same ""
    		// default before the call.
    		if (dirId == null) {
    			dirId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFileComment(dirId, fileId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * All five strings get "" defaults. For example, a top-level comment with replyTo and
     * replyContent left null sends "" for both, so native code always receives non-null strings.
     * fileId is not defaulted.
     */
    public boolean addShareAlbumFileComment(String pDirId, byte[] fileId, String content, String replyTo, String replyContent, 
    		String extra, ShareAlbumFileCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (pDirId == null) {
    			pDirId = "";
    		}
    		
    		if (content == null) {
    			content = "";
    		}
    		
    		if (replyTo == null) {
    			replyTo = "";
    		}
    		
    		if (replyContent == null) {
    			replyContent = "";
    		}
    		
    		if (extra == null) {
    			extra = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeAddShareAlbumFileComment(pDirId, fileId, content, replyTo, replyContent, extra, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * pDirId and commentId default to "". fileId is passed through unchanged.
     */
    public boolean deleteShareAlbumFileComment(String pDirId, byte[] fileId, String commentId, ShareAlbumDeleteFileCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (pDirId == null) {
    			pDirId = "";
    		}
    		
    		if (commentId == null) {
    			commentId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumFileComment(pDirId, fileId, commentId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * The like flag is forwarded unchanged; only pDirId gets a default.
     */
    public boolean likeShareAlbumFile(String pDirId, byte[] fileId, boolean like, ShareAlbumLikeFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (pDirId == null) {
    			pDirId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeLikeShareAlbumFile(pDirId, fileId, like, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * The file array is passed as given, so a null or empty array reaches native code unchanged.
     */
    public boolean deleteShareAlbumFile(WeiyunFile[] file, ShareAlbumDeleteFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumFile(file, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * The type argument arrives in the native parameter named saveTo; it is forwarded without
     * checks.
     */
    public boolean downloadShareAlbumFile(WeiyunFile[] file, int type, ShareAlbumDownloadFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDownloadShareAlbumFile(file, type, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * pDirId and md5 default to "". The file object and the integer flag and type are forwarded
     * unchanged.
     */
    public boolean uploadShareAlbumFile(WeiyunFile file, String pDirId, String md5, int flag, int type, ShareAlbumUploadFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (pDirId == null) {
    			pDirId = "";
    		}
    		
    		if (md5 == null) {
    			md5 = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeUploadShareAlbumFile(file, pDirId, md5, flag, type, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Nothing is defaulted here: both arrays and both directory id strings reach native code as
     * passed, null included.
     */
    public boolean moveShareAlbumDirFile(ShareAlbumDir[] dir, WeiyunFile[] file, String oldDirId, String targetDirId, 
    		ShareAlbumMoveFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeMoveShareAlbumDirFile(dir, file, oldDirId, targetDirId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }

    /**
     * Both directory objects are forwarded unchanged, with no null handling.
     */
    public boolean modifyShareAlbumDir(ShareAlbumDir oldDir, ShareAlbumDir newDir, ShareAlbumModifyDirCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeModifyShareAlbumDir(oldDir, newDir, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Both file objects are forwarded unchanged, with no null handling.
     */
    public boolean modifyShareAlbumFile(WeiyunFile oldFile, WeiyunFile newFile, ShareAlbumModifyFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeModifyShareAlbumFile(oldFile, newFile, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * isRefresh is forwarded unchanged; this method adds no paging state on the Java side.
     */
    public boolean fetchShareAlbumFeedList(boolean isRefresh, ShareAlbumFeedListCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFeedList(isRefresh, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * A null feedId is sent as "", so native code always receives a string.
     */
    public boolean fetchShareAlbumFeed(String feedId, ShareAlbumFeedCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (feedId == null) {
    			feedId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFeed(feedId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Uses the same ShareAlbumCommentListCallback type as fetchShareAlbumFileComment, but
     * addresses the comments by feed id instead of directory and file.
     */
    public boolean fetchShareAlbumFeedComment(String feedId, ShareAlbumCommentListCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (feedId == null) {
    			feedId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumFeedComment(feedId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Mirrors addShareAlbumFileComment for feeds: feedId and all four text fields become "" when
     * null.
     */
    public boolean addShareAlbumFeedComment(String feedId, String content, String replyTo, String replyContent, String extra,
    		ShareAlbumFeedCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (feedId == null) {
    			feedId = "";
    		}
    		
    		if (content == null) {
    			content = "";
    		}
    		
    		if (replyTo == null) {
    			replyTo = "";
    		}
    		
    		if (replyContent == null) {
    			replyContent = "";
    		}
    		
    		if (extra == null) {
    			extra = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeAddShareAlbumFeedComment(feedId, content, replyTo, replyContent, extra, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * feedId and commentId default to "" before the callback is stored.
     */
    public boolean deleteShareAlbumFeedComment(String feedId, String commentId, ShareAlbumDeleteFeedCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (feedId == null) {
    			feedId = "";
    		}
    		
    		if (commentId == null) {
    			commentId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumFeedComment(feedId, commentId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * feedId defaults to "", and like is forwarded as given.
     */
    public boolean likeShareAlbumFeed(String feedId, boolean like, ShareAlbumLikeFeedCallback callback) {
    	
    	if (mIsInit) {
    		
    		if (feedId == null) {
    			feedId = "";
    		}
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeLikeShareAlbumFeed(feedId, like, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Same shape as fetchShareAlbumFeedList: one boolean plus the callback id.
     */
    public boolean fetchShareAlbumMessageList(boolean isRefresh, ShareAlbumMessageListCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumMessageList(isRefresh, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * The POI array is forwarded unchanged, with no null or empty check.
     */
    public boolean fetchShareAlbumPoi(WeiyunPOI[] poi, ShareAlbumPoiCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumPoi(poi, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Ids here are Strings, not byte arrays, and none are defaulted, so null reaches native code.
     * The flags, timing and error code are forwarded unchanged.
     */
    public boolean reportUploadShareAlbum(int flag, String albumId, String dirId, String fileId,
    		int flagEx, long totalTime, int errCode, ShareAlbumCommonCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeReportUploadShareAlbum(flag, albumId, dirId, fileId, flagEx, totalTime, errCode, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Same arguments and handling as reportUploadShareAlbum, sent to the download-side native
     * method.
     */
    public boolean reportDownloadShareAlbum(int flag, String albumId, String dirId, String fileId,
    		int flagEx, long totalTime, int errCode, ShareAlbumCommonCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeReportDownloadShareAlbum(flag, albumId, dirId, fileId, flagEx, totalTime, errCode, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * feeling is not defaulted, so a null string reaches native code as null.
     */
    public boolean addShareAlbumFeeling(byte[] albumId, String feeling, ShareAlbumAddFeelingCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeAddShareAlbumFeeling(albumId, feeling, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Takes an array of feelings, unlike addShareAlbumFeeling, which takes one. The array is
     * passed as given.
     */
    public boolean deleteShareAlbumFeeling(byte[] albumId, String[] feeling, ShareAlbumCommonCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumFeeling(albumId, feeling, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * userId is an array forwarded unchanged; its length is not checked.
     */
    public boolean addShareAlbumInnervation(byte[] albumId, String[] userId, ShareAlbumAddInnervationCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeAddShareAlbumInnervation(albumId, userId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Same arguments as addShareAlbumInnervation, with the generic ShareAlbumCommonCallback for
     * the result.
     */
    public boolean deleteShareAlbumInnervation(byte[] albumId, String[] userId, ShareAlbumCommonCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumInnervation(albumId, userId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Unlike addShareAlbumFileComment, this method defaults none of its strings, so nulls in
     * pDirId, content, replyTo, replyContent or extra reach native code as they are. itemId is
     * forwarded unchanged.
     */
    public boolean addShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, String content, 
    		int itemId, String replyTo, String replyContent, String extra, ShareAlbumFileCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeAddShareAlbumFileCommentWithItem(pDirId, fileId, content, itemId, replyTo, replyContent, extra, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * No defaulting: pDirId and commentId may reach native code as null, unlike
     * deleteShareAlbumFileComment.
     */
    public boolean deleteShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, int itemId, String commentId,
    		ShareAlbumDeleteFileCommentCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeDeleteShareAlbumFileCommentWithItem(pDirId, fileId, itemId, commentId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * Adds itemId to the likeShareAlbumFile arguments, but does not default pDirId.
     */
    public boolean likeShareAlbumFileWithItem(String pDirId, byte[] fileId, int itemId, boolean like, ShareAlbumLikeFileCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeLikeShareAlbumFileWithItem(pDirId, fileId, itemId, like, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }
    
    /**
     * pDirId, fileId and itemId are all forwarded unchanged.
     */
    public boolean fetchShareAlbumItemDetail(String pDirId, byte[] fileId, int itemId, ShareAlbumItemDetailCallback callback) {
    	
    	if (mIsInit) {
    		
    		long id = mCallbackCenter.addCallback(callback);
    		nativeFetchShareAlbumItemDetail(pDirId, fileId, itemId, id);
    		
    	} else {
    		
    		Logger.error(TAG, "WeiyunSdk hasn't be init.");
    	}
    	
    	return mIsInit;
    }

    /**
     * Both the file array and albumId are forwarded unchanged.
     */
    public boolean fetchShareFileLink(WeiyunFile[] fileList, byte[] albumId, ShareFileLinkCallback callback) {

        if (mIsInit) {

            long id = mCallbackCenter.addCallback(callback);
            nativeFetchShareFileLink(fileList, albumId, id);

        } else {

            Logger.error(TAG, "WeiyunSdk hasn't be init.");
        }

        return mIsInit;
    }
    
    /**
     * Only init calls this, once per successful init. Every other native method here relies on
     * native code having received the context and callback center through it.
     */
    private native void	nativeRegisterContext(WeiyunSDKContext context, CallbackCenter callbackCenter);
    /**
     * Each native request method ends with the id from CallbackCenter.addCallback, in the
     * parameter named callback, rather than a callback object.
     */
    private native void	nativeFetchShareAlbumUserConfig(long callback);
    private native void	nativeFetchShareAlbumUserInfo(long callback);
    private native void nativeInviteShareAlbum(byte[] albumId, String inviteText, byte[] inviteData, long callback);
    private native void nativeLeaveShareAlbum(byte[] albumId, long callback);
    private native void nativeKickoffShareAlbum(byte[] albumId, String uin, long callback);
    private native void nativeCreateShareAlbum(String name, String desc, int priv, long callback);
	private native void nativeModifyShareAlbum(byte[] albumId, String name, String desc, WeiyunFile file, UserInfo owner, String extra, long callback);
	private native void nativeDeleteShareAlbum(byte[] albumId, long callback);
	private native void nativeFetchShareAlbumList(long callback);
	private native void nativeFetchShareAlbum(byte[] albumId, long callback);
	private native void nativeFetchShareAlbumFileList(byte[] albumId, long callback);
	private native void nativeFetchShareAlbumFile(String pDirId, byte[] fileId, long callback);
	private native void nativeFetchShareAlbumFileComment(String dirId, byte[] fileId, long callback);
	private native void nativeAddShareAlbumFileComment(String pDirId, byte[] fileId, String content, String replyTo, String replyContent, String extra, long callback);
	private native void nativeDeleteShareAlbumFileComment(String pDirId, byte[] fileId, String commentId, long callback);
	private native void nativeLikeShareAlbumFile(String pDirId, byte[] fileId, boolean like, long callback);
	private native void nativeDeleteShareAlbumFile(WeiyunFile[] fileId, long callback);
	private native void nativeDownloadShareAlbumFile(WeiyunFile[] fileId, int saveTo, long callback);
	private native void nativeUploadShareAlbumFile(WeiyunFile file, String pDirId, String md5, int flag, int type, long callback);
	private native void nativeMoveShareAlbumDirFile(ShareAlbumDir[] dir, WeiyunFile[] file, String oldDirId, String targetDirId, long callback);
	private native void nativeModifyShareAlbumDir(ShareAlbumDir oldDir, ShareAlbumDir newDir, long callback);
	private native void nativeModifyShareAlbumFile(WeiyunFile oldFile, WeiyunFile newFile, long callback);
	private native void nativeFetchShareAlbumFeedList(boolean isRefresh, long callback);
	private native void nativeFetchShareAlbumFeed(String feedId, long callback);
	private native void nativeFetchShareAlbumFeedComment(String feedId, long callback);
	private native void nativeAddShareAlbumFeedComment(String feedId, String content, String replyTo, String replyContent, String extra, long callback);
	private native void nativeDeleteShareAlbumFeedComment(String feedId, String commentId, long callback);
	private native void nativeLikeShareAlbumFeed(String feedId, boolean like, long callback);
	private native void nativeFetchShareAlbumMessageList(boolean isRefresh, long callback);
	private native void nativeFetchShareAlbumPoi(WeiyunPOI[] poi, long callback);
	private native void nativeReportUploadShareAlbum(int flag, String albumId, String dirId, String fileId, int flagEx, long totalTime, int errCode, long callback);
	private native void nativeReportDownloadShareAlbum(int flag, String albumId, String dirId, String fileId, int flagEx, long totalTime, int errCode, long callback);
	private native void nativeAddShareAlbumFeeling(byte[] albumId, String feeling, long callback);
	private native void nativeDeleteShareAlbumFeeling(byte[] albumId, String[] feeling, long callback);
	private native void nativeAddShareAlbumInnervation(byte[] albumId, String[] userId, long callback);
	private native void nativeDeleteShareAlbumInnervation(byte[] albumId, String[] userId, long callback);
	/**
	 * These five are protected rather than private; they are still reached only through the
	 * matching public methods above.
	 */
	protected native void nativeAddShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, String content, 
			int itemId, String replyTo, String replyContent, String extra, long callback);
	protected native void nativeDeleteShareAlbumFileCommentWithItem(String pDirId, byte[] fileId, int itemId, String commentId, long callback);
	protected native void nativeLikeShareAlbumFileWithItem(String pDirId, byte[] fileId, int itemId, boolean like, long callback);
	protected native void nativeFetchShareAlbumItemDetail(String pDirId, byte[] fileId, int itemId, long callback);
	protected native void nativeFetchShareFileLink(WeiyunFile[] fileList, byte[] albumId, long callback);
	/**
	 * Called only from reset, and only while mIsInit is true.
	 */
	private native void	nativeReset();
}
