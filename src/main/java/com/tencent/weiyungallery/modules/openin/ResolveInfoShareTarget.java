/*
 * Wraps a PackageManager ResolveInfo as a share target. launch redirects the caller's intent to
 * exactly that resolved activity. The icon and title come from the PackageManager, and info and
 * slogan are always absent.
 */
package com.tencent.weiyungallery.modules.openin;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

class ResolveInfoShareTarget extends ShareTarget<ResolveInfo> {

    public ResolveInfoShareTarget(ResolveInfo info) {
        super(info);
    }

    @Override
    public void launch(Activity activity, Intent intent, String type) {
        ResolveInfo resolver = getValue();
        // Returns without launching when the wrapped resolver or the intent is null, and the
        // caller gets no signal that nothing started.
        if (resolver == null || intent == null) {
            return;
        }

        // The flag is added to the caller's own intent object, so the intent leaves this method
        // modified.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        // Naming the package and class makes the intent explicit, so only the resolved activity
        // receives it even if other apps also match.
        intent.setClassName(resolver.activityInfo.packageName, resolver.activityInfo.name);
        // A null or empty type leaves any type already on the intent unchanged.
        if (!TextUtils.isEmpty(type)) {
            intent.setType(type);
        }
        activity.startActivity(intent);
    }

    @Override
    public Drawable loadIcon(Context context) {
        return this.getValue().loadIcon(context.getPackageManager());
    }

    @Override
    public CharSequence loadTitle(Context context) {
        return this.getValue().loadLabel(context.getPackageManager());
    }

    @Override
    public CharSequence loadInfo(Context context) {
        return null;
    }

    @Override
    public boolean hasInfo() {
        return false;
    }

    @Override
    public CharSequence loadSlogan(Context context) {
        return null;
    }

    @Override
    public boolean hasSlogan(Context context) {
        return false;
    }
}
