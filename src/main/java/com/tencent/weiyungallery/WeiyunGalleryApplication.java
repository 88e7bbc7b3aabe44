/*
 * Application entry point that sets up the account library in every process. Only in the main
 * process does it also wire downloads, thumbnails, auto-login, analytics, user config and crash
 * reporting. Other processes stop after that setup, and the :compressor process also gets a
 * transfer log adapter. The service controller and object cache are created lazily on first
 * request. checkAndJump logs the user out and, if the app is in the foreground, returns to
 * RootActivity.
 */
package com.tencent.weiyungallery;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import com.tencent.component.debug.DebugTool;
import com.tencent.component.debug.ExceptionTracer;
import com.tencent.component.utils.ProcessUtils;
import com.tencent.beacon.event.UserAction;
import com.tencent.feedback.eup.CrashReport;
import com.tencent.feedback.eup.CrashStrategyBean;
import com.tencent.weiyun.AccountManager;
import com.tencent.weiyun.AppConfig;
import com.tencent.weiyun.WeiyunLiteStatus;
import com.tencent.weiyun.compressor.CompressService;
import com.tencent.weiyun.utils.NetworkUtils;
import com.tencent.weiyungallery.imageloader.ThumbnailFileIndex;
import com.tencent.weiyungallery.ui.activity.RootActivity;
import com.tencent.weiyungallery.utils.ChannelUtils;
import com.tencent.weiyungallery.utils.GLogPrinter;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.ServiceController;

import corona.graffito.GLog;

public final class WeiyunGalleryApplication extends Application {

	/**
	 * Null until onCreate runs; it is set first so the callbacks created below can reach it.
	 */
	private static WeiyunGalleryApplication instance;

	public static WeiyunGalleryApplication getInstance() {
		return instance;
	}

	private ServiceController serviceController;
	private ObjectCache objectCache;

	@Override
	public void onCreate() {
		super.onCreate();
		instance = this;

		String version = ChannelUtils.getVersionName();
		int build = ChannelUtils.getVersionCode();
		String channel = Integer.toString(ChannelUtils.getChannelId());
		// Example: version 2.1.0, build 305 and channel 7 give V1_AND_WP_2.1.0_305_7_B.
		String qua = "V1_AND_WP_" + version + "_" + build + "_" + channel + "_B";

		AppConfig appConfig = new AppConfig(qua, 202703, 202703,
				"YOUR_QQ_APP_ID", "YOUR_QQ_APP_KEY",
				"YOUR_WX_APP_ID", "YOUR_WX_APP_SECRET",
				"WeiyunGallery", version, build, channel);
		GLog.setPrinter(new GLogPrinter());
		// Runs before the process check, so every process gets an initialised AccountManager, with
		// AppCallback receiving session expiry and push messages.
		AccountManager.getInstance().init(appConfig, this, new AppCallback(this), Logger.getLogger());
		boolean isMainProcess = ProcessUtils.isMainProcess(this);
		AccountManager.getInstance().setMainProcess(isMainProcess);

		// Non-main processes return here and skip all setup below, crash reporting included.
		if (!isMainProcess) {
			String processName = ProcessUtils.getProcessName(this);
			if (processName != null && processName.endsWith(":compressor")) {
				CompressService.setLogAdapter(new com.tencent.weiyungallery.transfer.LogAdapter());
			}
			return;
		}

		// 运行在主进程中
		AccountManager.getInstance().initMainProcess();
		AccountManager.getInstance().getDownloadManager().addListener(new DownloadStatsListener(this));
		com.tencent.weiyungallery.transfer.ThumbnailTrigger.register();

		ThumbnailFileIndex.init(this);

		if (AccountManager.getInstance().getLoginManager().canAutoLogin() && NetworkUtils.isNetworkAvailable(this)) {
			AccountManager.getInstance().getLoginManager().autoLogin(new LoginCallback(this));
		}

		Logger.logInfo("fylocaltest", "is local : " + ChannelUtils.isLocalChannel() + "  is rdm : "+ChannelUtils.isRdmChannel());
		// This is separate from the check above: on a local channel, auto-login starts with
		// RdmLoginCallback even without a network, and both attempts can run.
		if(ChannelUtils.isLocalChannel()) {
			AccountManager.getInstance().getLoginManager().autoLogin(new RdmLoginCallback(this));
		}
		
		UserAction.initUserAction(this);
		UserAction.setChannelID(String.valueOf(ChannelUtils.getChannelId()));
		UserAction.setUserID(AccountManager.getInstance().getLoginManager().getUid());
		
		// Results reach GalleryConfig through UserConfigCallback.
		AccountManager.getInstance().getShareAlbumManager().fetchUserConfig(new UserConfigCallback(this));
		// Crash reporting is installed last, so a crash earlier in onCreate goes to whatever
		// handler was already in place.
		initCrashReporting();
		
		String testQua = "V1_AND_WP_" + version + "_" + build + "_" + channel + "_B";
		Logger.logInfo("fyqua", "qua : " + testQua);
	}

	public long getLoginTime() {
		return AccountManager.getInstance().getLoginManager().getLoginTime();
	}

	public String getGuid() {
		return AccountManager.getInstance().getLoginManager().getUid();
	}

	public boolean isLoggedIn() {
		return AccountManager.getInstance().getLoginManager().isLoggedIn();
	}

	public boolean isFeatureEnabled() {
		return AccountManager.getInstance().getLoginManager().isFeatureEnabled();
	}

	public void checkAndJump(Activity activity) {
		// Logout happens even in the background; only the jump is skipped.
		AccountManager.getInstance().getLoginManager().logout();
		if (getServiceController().isInForeground()) {
			jumpToRootActivity(activity);
		}
	}

	public void jumpToRootActivity(Context context) {
		if (context == null) {
			context = this;
		}
		Intent mainIntent = new Intent(context, RootActivity.class);
		// Android needs FLAG_ACTIVITY_NEW_TASK to start an activity from a non-Activity context,
		// and CLEAR_TOP drops activities above an existing RootActivity.
		if (context instanceof Activity) {
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		} else {
			mainIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		}
		context.startActivity(mainIntent);
		Logger.logInfo("WeiyunGalleryApplication", "jump2RootActivity");
	}

	public SharedPreferences getPreferences() {
		return getApplicationContext().getSharedPreferences("weiyungallery.pref.main", MODE_PRIVATE);
	}

	public ServiceController getServiceController() {
		// The LoginStateHandler is added only when the controller is first created, so it is
		// registered once.
		if (serviceController == null) {
			serviceController = new ServiceController(this);
			serviceController.addListener(new LoginStateHandler(this));
		}

		return serviceController;
	}

	public ObjectCache getObjectCache() {
		if (objectCache == null) {
			objectCache = new ObjectCache();
		}
		return objectCache;
	}

	private void initCrashReporting() {
		// The CrashHandler is built before it is installed, so it captures the previous default
		// handler and later passes crashes to it.
		Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(this));

		DebugTool.getInstance(this).start();
		ExceptionTracer.getInstance().install(this);
		ExceptionTracer.getInstance().addHandler(new OomHandler(this));
                
        CrashStrategyBean aBuglyConfig = new CrashStrategyBean();
        aBuglyConfig.setMerged(true);
        aBuglyConfig.setStoreCrash(true);
        // Uploads wait 3000 ms; at most 10 reports are stored, 1 is uploaded per launch, and 10
        // log rows are kept.
        aBuglyConfig.setUploadDelayMillis(3000);
        aBuglyConfig.setMaxStoredNum( 10);
        aBuglyConfig.setMaxUploadNumPerLaunch(1);
        aBuglyConfig.setMaxLogRows(10);
        // The upload byte cap is chosen once at startup (1000 on wifi, 200 otherwise) and is not
        // re-evaluated later.
        if (NetworkUtils.isWifiConnected(this))
        {
            aBuglyConfig.setMaxUploadBytes(1000);
        }
        else
        {
            aBuglyConfig.setMaxUploadBytes(200);
        }
                
        CrashReport.setLogAble(false,false);
        CrashReport.initCrashReport(this, new FeedbackCallback(this),null,true, aBuglyConfig);
        // Native crash files go to the app-private directory named tomb; mode 0 is MODE_PRIVATE.
        CrashReport.initNativeCrashReport(this, this.getDir("tomb", 0).getAbsolutePath(), true);
        // Uses the uid known at startup; StatusListener updates it on later type 4 changes.
        CrashReport.setUserId(this,getGuid());

        WeiyunLiteStatus.getInstance().addListener(4, new StatusListener(this));
	}
}
