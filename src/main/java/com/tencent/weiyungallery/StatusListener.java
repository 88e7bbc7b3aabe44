/*
 * Status listener registered for type 4 in initCrashReporting. On each such change it tags crash
 * reports with the current guid. When errorID is 0 and the guid is non-empty, it runs the
 * red-point first-launch check and logs the stored last-check value.
 */
package com.tencent.weiyungallery;

import android.text.TextUtils;

import com.tencent.feedback.eup.CrashReport;
import com.tencent.weiyungallery.favorite.RedPointHelper;
import com.tencent.weiyungallery.utils.Logger;
import com.tencent.weiyungallery.utils.PrefsUtils;

class StatusListener implements com.tencent.weiyun.StatusListener {

	final WeiyunGalleryApplication application;

	StatusListener(WeiyunGalleryApplication application) {
		this.application = application;
	}

	@Override
	public void onStatusChanged(int type, int errorID, int extra) {
		// Any type other than 4 returns at once, before the crash-report user id is touched.
		if (type != 4) {
			return;
		}
        CrashReport.setUserId(WeiyunGalleryApplication.getInstance(),application.getGuid());
        if(errorID == 0 && !TextUtils.isEmpty(application.getGuid())) {
        	Logger.logInfo("WeiyunGalleryApplication","login suc , check msg for red point "+application.getGuid());
      		RedPointHelper helper = new RedPointHelper();
      		helper.checkFirstLaunch();
      		
      		Logger.logInfo("WeiyunGalleryApplication","value : " + PrefsUtils.getMsgLastCheck());
        }
	}
}
