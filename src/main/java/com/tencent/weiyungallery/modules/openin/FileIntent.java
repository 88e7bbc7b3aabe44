/*
 * Turns a local file path into an Android intent that opens or shares the file, and shows an
 * in-app picker of apps that can handle it. genIntentByFileType takes the lower-cased extension
 * and looks up a FileIntentSpec in a lazily built static map, or defaults to "application/<ext>".
 * It then calls the spec's named static builder by reflection, passing the MIME type and the path.
 * openFileWithSystemApp hands that intent to OpenWithFragment and falls back to tips on the
 * activity when no intent can be made or the dialog fails. Separate helpers target specific apps
 * by action or package, share images and videos through a system chooser, and drop some apps from
 * a chooser.
 */
package com.tencent.weiyungallery.modules.openin;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Parcelable;

import com.tencent.weiyungallery.R;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.ui.activity.BaseFragmentActivity;
import com.tencent.weiyungallery.utils.FileUtils;
import com.tencent.weiyungallery.utils.Logger;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FileIntent {
    /**
     * Extension-to-spec table. It stays null until getGenMap first fills it, and the same map is
     * returned for every lookup after that.
     */
    private static Map<String, FileIntentSpec> generators = null;
    private static String TAG = "FileIntent";
    private static final String qqBrowserPackageName = "com.tencent.mtt";

    /**
     * 外部系统文件打开
     */
    public static void openFileWithSystemApp(final BaseFragmentActivity activity,
                                             final String path) {
        // -1 stands in as the item id when the caller has none; it is only forwarded into
        // OpenWithFragment's arguments.
        openFileWithSystemApp(activity, path, (long) -1);
    }

    public static void openFileWithSystemApp(final BaseFragmentActivity activity,
                                             final String path, final long itemId) {
        // A null path logs a warning and returns without showing any tip to the user.
        if (path == null) {
            Logger.logWarn(TAG, "view file with system app, file is null");
            return;
        }
        // Null here means no builder could produce an intent, which leads to the not-supported tip
        // below.
        Intent intent = FileIntent.genIntentByFileType(activity, path);
        if (intent != null) {
            try {
                // No single-image value is passed, so OpenWithFragment stores null under its
                // "type" key.
                OpenWithFragment.newInstance("打开", intent, null, itemId)
                        .show(activity.getSupportFragmentManager(), "OpenWithFragment");
            } catch (ActivityNotFoundException e) {
                // Both failure paths show the same not-found tip; only the generic branch also
                // logs the exception.
                showOpenFileHint(activity, activity.getString(R.string.open_file_activity_not_found));
            } catch (Exception e) {
                String hint = activity.getString(R.string.open_file_activity_not_found);
                Logger.logException(TAG, e);
                showOpenFileHint(activity, hint);
            }
        } else {
            showOpenFileHint(activity, activity.getString(R.string.open_file_not_support));
        }
    }

    private static void showOpenFileHint(BaseFragmentActivity activity, String tip) {
        activity.showTip(tip);
    }

    /**
     * Whitelist used by checkFileExt before a file is handed to openfileWithQQBrowser. Matching is
     * exact, so only these lowercase forms pass.
     */
    private static final String[] validFileExt = {"txt", "epub", "pdf", "doc", "docx", "ppt", "pptx",
            "xlsx", "xls", "chm", "log", "bz2", "gz", "tar", "rar", "zip", "7z"};


    private static boolean checkQQReader(Context context) {
        // True when at least one activity resolves this custom action. openWithQQReader uses the
        // result to choose between that action and a plain VIEW.
        Intent intent = new Intent("android.intent.action.qqreader");
        List list = context.getPackageManager().queryIntentActivities(intent, 65536);
        if (list.size() > 0) {
            return true;
        } else {
            return false;
        }
    }

    public static Intent openWithQQReader(Context context, String filePath) {
        if (checkQQReader(context)) {
            Intent intent = new Intent("android.intent.action.qqreader");
            Uri uri = Uri.fromFile(new File(filePath));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(uri);
            return intent;
        } else {
            // Fallback when nothing handles the custom action: a generic VIEW of the same file.
            Intent intent = new Intent("android.intent.action.VIEW");
            Uri uri = Uri.fromFile(new File(filePath));
            intent.addCategory("android.intent.category.DEFAULT");
            intent.setData(uri);
            return intent;
        }
    }

    /**
     * Returns true only after startActivity succeeds. A package that does not resolve the action,
     * an extension outside validFileExt, or an ActivityNotFoundException each give false.
     */
    public static boolean openfileWithQQBrowser(File file, Activity context) {
        boolean succeed = false;
        if (!checkQQBrowser(file)) {
            return false;
        }
        String fileExt = FileUtils.getFileExtension(file.getName());
        // The extension returned by FileUtils must equal an entry of validFileExt exactly;
        // otherwise no intent is built.
        if (!checkFileExt(fileExt)) {
            return false;
        }

        Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
        // Pinning the package makes the intent go only to qqBrowserPackageName. checkQQBrowser has
        // already confirmed that this package resolves the action.
        intent.setPackage(qqBrowserPackageName);
        intent.putExtra("key_reader_sdk_type", 0);

        // 设置Intent的Data、Type属性
        intent.setDataAndType(Uri.fromFile(file), "mtt/" + fileExt);

        // These extras, like the "mtt/"+ext type above, make up the request the target package
        // reads. The values are fixed constants and are sent as they are.
        intent.putExtra("key_reader_sdk_id", 4);
        intent.putExtra("key_reader_sdk_package", "com.qq.qcloud");
        intent.putExtra("ChannelID", "com.qq.qcloud");
        intent.putExtra("PosID", 4);
        intent.putExtra("key_reader_sdk_path", file.getAbsolutePath());
        intent.putExtra("key_reader_sdk_format", fileExt);

        try {
            context.startActivity(intent);
            succeed = true;
        } catch (ActivityNotFoundException e) {
            succeed = false;
        }

        return succeed;
    }

    // 判断QQBrowser是否存在
    private static boolean checkQQBrowser(File file) {
        // Only an existing file is considered; a null or missing file returns false before any
        // package query.
        if (file != null && file.exists()) {
            String fileExt = FileUtils.getFileExtension(file.getName());
            // 构造一个内容查看的Intent
            Intent intent = new Intent("com.tencent.QQBrowser.action.sdk.document");
            // Set the Data and Type, normal Intent field.
            intent.setDataAndType(Uri.fromFile(file), "mtt/" + fileExt);
            // The query goes through the application instance's PackageManager rather than a
            // caller context, so no activity is needed.
            List<ResolveInfo> resolveInfos = WeiyunGalleryApplication.getInstance()
                    .getPackageManager().queryIntentActivities(intent, 0);
            for (ResolveInfo info : resolveInfos) {
                // contains is a substring test, so any package whose name includes
                // qqBrowserPackageName counts as a match.
                if (info.activityInfo.packageName.contains(qqBrowserPackageName)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Sends the file through a system chooser titled with R.string.send_to. The type is always
     * image/jpeg, whatever the file's actual format.
     */
    public static void shareImageToApp(BaseFragmentActivity activity, String path) {
        Intent it = new Intent();
        it.setAction(Intent.ACTION_SEND);

        Uri uri = Uri.parse("file:///" + path);
        it.putExtra(Intent.EXTRA_STREAM, uri);

        it.setType("image/jpeg");
        activity.startActivity(Intent.createChooser(it,
                activity.getResources().getText(R.string.send_to)));
    }

    public static void shareVideoToApp(BaseFragmentActivity activity, String path) {
        Intent share_intent = new Intent(Intent.ACTION_SEND);// 启动分享发送的属性
        share_intent.setType("video/*");// 分享文件的类型
        Uri uri = Uri.parse("file:///" + path);
        share_intent.putExtra(Intent.EXTRA_STREAM, uri);// 分享的内容
        activity.startActivity(Intent.createChooser(share_intent,
                activity.getResources().getText(R.string.send_to)));// 目标应用选择对话框的标题
    }

    /**
     * Linear exact-match scan of validFileExt. A null fileExt returns false, because equals(null)
     * is false.
     */
    private static boolean checkFileExt(String fileExt) {
        for (String s : validFileExt) {
            if (s.equals(fileExt)) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns the intent from the chosen builder, or null when the reflective call fails; the
     * failure is logged.
     */
    public static Intent genIntentByFileType(final Context context, final String path) {
        Intent intent = null;
        String extension = getFileExt(path);
        // getFileExt returns "" rather than null, so a path with no dot still continues and gets
        // the default spec.
        if (extension != null) {
            // chm is handled before the map lookup. openWithQQReader always returns an intent, so
            // the map's chm entry is not reached from here.
            if (extension.equals("chm")) {
                Intent intentTmp = openWithQQReader(context, path);
                if (intentTmp != null)
                    return intentTmp;
            }
            FileIntentSpec spec = getGen(extension);
            // Unknown extensions get a spec built on the spot; for example, "archive.xyz" yields
            // MIME "application/xyz", built by getSimpleFileIntent.
            if (spec == null) {
                spec = new FileIntentSpec("application/" + extension.toLowerCase(),
                        "getSimpleFileIntent");
            }
            // The argument order must match the builders' (mimeType, path) signature. Both values
            // must be non-null, because invokeStaticMethod reads their runtime classes.
            Object[] paramArray = new Object[2];
            paramArray[0] = spec.mimeType;
            paramArray[1] = path;
            try {
                intent = (Intent) FileIntent
                        .invokeStaticMethod(FileIntent.class, spec.generatorMethod, paramArray);
            } catch (Exception excep) {
                // Any reflection failure, such as a generatorMethod with no matching public
                // method, ends here and leaves intent null.
                Logger.logException(TAG, excep);
            }
        }
        return intent;
    }

    /**
     * Returns either the original intent or a chooser that leaves out activities whose package or
     * class name contains the excluded substring. The caller's intent object is not changed.
     */
    public static Intent filterMobileQQ(final Context context, final Intent intent) {
        PackageManager pm = context.getPackageManager();
        List<ResolveInfo> resolveInfos = pm.queryIntentActivities(intent, 0);
        // With no resolvers there is nothing to filter, so the caller gets its own intent back.
        if (resolveInfos.isEmpty()) {
            Logger.logInfo(TAG, "no app to response intent:" + intent.getAction());
            return intent;
        }

        Intent result = null;
        List<Intent> intentList = new ArrayList<Intent>();
        for (ResolveInfo resolveInfo : resolveInfos) {
            // Each candidate gets its own clone, which is pinned below to one package, so every
            // entry keeps the original's data and extras.
            Intent i = (Intent) intent.clone();
            ActivityInfo activityInfo = resolveInfo.activityInfo;
            // 排除mobileqq
            if (activityInfo.packageName.contains("mobileqq")
                    || activityInfo.name.contains("mobileqq")) {
                continue;
            }
            i.setPackage(activityInfo.packageName);
            intentList.add(i);
        }

        // With zero or one remaining candidate, the unpinned original is returned instead of a
        // chooser, so normal system resolution applies.
        if (intentList.size() < 2) {
            result = intent;
        } else {
            // Example with three remaining candidates: the first becomes the chooser's target and
            // the other two go into EXTRA_INITIAL_INTENTS, giving three rows.
            Intent i = intentList.remove(0);
            result = Intent.createChooser(i, context.getString(R.string.app_choose_tip));
            if (result != null) {
                result.putExtra(Intent.EXTRA_INITIAL_INTENTS,
                        intentList.toArray(new Parcelable[0]));
            } else {
                result = intent;
            }
        }
        return result;
    }

    /**
     * Looks up the public method by the exact runtime classes of paramArray. A spec's
     * generatorMethod must therefore be public static with exactly those parameter types; for
     * genIntentByFileType that is (String, String). Checked exceptions from the lookup and the
     * call propagate to the caller.
     */
    public static Object invokeStaticMethod(final Class<?> clazz, final String methodName,
                                            final Object[] paramArray) throws IllegalAccessException,
            NoSuchMethodException, InvocationTargetException {
        Class<?>[] classList = new Class[paramArray.length];
        {
            int i = 0;
            for (Object obj : paramArray) {
                // A null element throws NullPointerException here, before any method lookup.
                classList[i++] = obj.getClass();
            }
        }
        Method classMethod = clazz.getMethod(methodName, classList);
        // The null receiver works only for static methods. Exceptions thrown inside the invoked
        // method arrive wrapped in InvocationTargetException.
        return classMethod.invoke(null, paramArray);
    }

    public static FileIntentSpec getGen(final String extension) {
        Map<String, FileIntentSpec> genMap = getGenMap();
        if (genMap != null) {
            // The extension is lowercased because every map key is lowercase; an unmapped
            // extension returns null.
            return genMap.get(extension.toLowerCase());
        }
        return null;
    }

    private static Map<String, FileIntentSpec> getGenMap() {
        // The map is built on the first call and reused afterwards. Each entry maps a lowercase
        // extension to a MIME type and one of the two-argument builders below.
        if (generators != null) {
            return generators;
        }
        generators = new HashMap<String, FileIntentSpec>();
        // HTML goes through getHtmlFileIntent, which produces a content URI instead of a file URI.
        generators.put("htm", new FileIntentSpec("text/html", "getHtmlFileIntent"));
        generators.put("html", new FileIntentSpec("text/html", "getHtmlFileIntent"));

        generators.put("png", new FileIntentSpec("image/png", "getSimpleFileIntent"));
        generators.put("jpg", new FileIntentSpec("image/jpeg", "getSimpleFileIntent"));
        generators.put("gif", new FileIntentSpec("image/gif", "getSimpleFileIntent"));
        generators.put("jpeg", new FileIntentSpec("image/jpeg", "getSimpleFileIntent"));
        generators.put("ico", new FileIntentSpec("image/vnd.microsoft.icon", "getSimpleFileIntent"));
        generators.put("bmp", new FileIntentSpec("image/bmp", "getSimpleFileIntent"));

        generators.put("txt", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("ini", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("inf", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("log", new FileIntentSpec("text/plain", "getSimpleFileIntent"));
        generators.put("csv", new FileIntentSpec("text/csv", "getSimpleFileIntent"));

        generators.put("epub", new FileIntentSpec("application/epub+zip", "getSimpleFileIntent"));
        generators.put("umd", new FileIntentSpec("application/epub+zip", "getSimpleFileIntent"));
        generators.put("chm", new FileIntentSpec("application/x-chm", "getSimpleFileIntent"));
        generators.put("mobi", new FileIntentSpec("application/x-mobipocket-ebook",
                "getSimpleFileIntent"));

        // Video and audio entries use builders that add CLEAR_TOP and playback extras instead of
        // the DEFAULT category.
        generators.put("3gp", new FileIntentSpec("video/3gpp", "getVideoFileIntent"));
        generators.put("mpeg", new FileIntentSpec("video/mpeg", "getVideoFileIntent"));
        generators.put("mpg", new FileIntentSpec("video/mpeg", "getVideoFileIntent"));
        generators.put("mp4", new FileIntentSpec("video/mp4", "getVideoFileIntent"));
        generators.put("mpg4", new FileIntentSpec("video/mp4", "getVideoFileIntent"));
        generators.put("rm", new FileIntentSpec("video/*", "getVideoFileIntent"));
        generators.put("rmvb", new FileIntentSpec("video/vnd.rn-realvideo", "getVideoFileIntent"));
        generators.put("avi", new FileIntentSpec("video/x-msvideo", "getVideoFileIntent"));
        generators.put("wmv", new FileIntentSpec("video/x-ms-wmv", "getVideoFileIntent"));
        generators.put("wm", new FileIntentSpec("video/x-ms-wm", "getVideoFileIntent"));
        generators.put("asf", new FileIntentSpec("video/x-ms-asf", "getVideoFileIntent"));
        generators.put("mov", new FileIntentSpec("video/quicktime", "getVideoFileIntent"));
        generators.put("qt", new FileIntentSpec("video/quicktime", "getVideoFileIntent"));
        generators.put("flv", new FileIntentSpec("video/*", "getVideoFileIntent"));
        generators.put("mkv", new FileIntentSpec("video/*", "getVideoFileIntent"));

        generators.put("mp2", new FileIntentSpec("audio/x-mpeg", "getAudioFileIntent"));
        generators.put("mp3", new FileIntentSpec("audio/x-mpeg", "getAudioFileIntent"));
        generators.put("mpga", new FileIntentSpec("audio/mpeg", "getAudioFileIntent"));
        generators.put("wma", new FileIntentSpec("audio/x-ms-wma", "getAudioFileIntent"));
        generators.put("wav", new FileIntentSpec("audio/x-wav", "getAudioFileIntent"));
        generators.put("ogg", new FileIntentSpec("audio/*", "getAudioFileIntent"));
        generators.put("mid", new FileIntentSpec("audio/midi", "getAudioFileIntent"));
        generators.put("midi", new FileIntentSpec("audio/midi", "getAudioFileIntent"));

        generators.put("pdf", new FileIntentSpec("application/pdf", "getSimpleFileIntent"));
        generators.put("ps", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));
        generators.put("eps", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));
        generators.put("ai", new FileIntentSpec("application/postscript", "getSimpleFileIntent"));

        generators.put("doc", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("dot", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("xls", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("rtf", new FileIntentSpec("application/rtf", "getSimpleFileIntent"));
        generators.put("xla", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlc", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlm", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlt", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("xlw", new FileIntentSpec("application/vnd.ms-excel", "getSimpleFileIntent"));
        generators.put("pps", new FileIntentSpec("application/vnd.ms-powerpoint",
                "getSimpleFileIntent"));
        generators.put("ppt", new FileIntentSpec("application/vnd.ms-powerpoint",
                "getSimpleFileIntent"));
        generators.put("pot", new FileIntentSpec("application/vnd.ms-powerpoint",
                "getSimpleFileIntent"));

        // OFFICE 2007 types
        generators.put("docx", new FileIntentSpec(
                "application/vnd.openxmlformats-officedocument.wordprocessingml.document",
                "getSimpleFileIntent"));
        generators.put("dotx", new FileIntentSpec("application/msword", "getSimpleFileIntent"));
        generators.put("xlsx", new FileIntentSpec(
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet",
                "getSimpleFileIntent"));
        generators.put("xltx", new FileIntentSpec(
                "application/vnd.openxmlformats-officedocument.spreadsheetml.template",
                "getSimpleFileIntent"));
        generators.put("pptx", new FileIntentSpec(
                "application/vnd.openxmlformats-officedocument.presentationml.presentation",
                "getSimpleFileIntent"));
        generators.put("ppsx", new FileIntentSpec(
                "application/vnd.openxmlformats-officedocument.presentationml.slideshow",
                "getSimpleFileIntent"));

        generators.put("msg", new FileIntentSpec("application/vnd.ms-outlook",
                "getSimpleFileIntent"));
        generators.put("mpp", new FileIntentSpec("application/vnd.ms-project",
                "getSimpleFileIntent"));

        generators.put("gz", new FileIntentSpec("application/x-gzip", "getSimpleFileIntent"));
        generators.put("tgz", new FileIntentSpec("application/x-compressed", "getSimpleFileIntent"));
        generators.put("tar", new FileIntentSpec("application/x-tar", "getSimpleFileIntent"));
        generators.put("zip", new FileIntentSpec("application/zip", "getSimpleFileIntent"));
        generators.put("rar", new FileIntentSpec("application/rar", "getSimpleFileIntent"));

        generators.put("apk", new FileIntentSpec("application/vnd.android.package-archive",
                "getSimpleFileIntent"));

        return generators;
    }

    /**
     * Returns the lowercase text after the last dot; for example, "/sdcard/Photo.JPG" gives "jpg".
     * Null, empty and dot-less paths give "", and so does a path ending in a dot.
     */
    public static String getFileExt(final String filePath) {
        String extension = "";
        if (filePath != null && filePath.length() > 0) {
            int i = filePath.lastIndexOf(".");
            if (i < 0) {
                extension = "";
            } else {
                extension = filePath.substring(i + 1).toLowerCase();
            }
        }
        return extension;
    }

    public static Intent getImageFileIntent(final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, "image/*");
        return intent;
    }

    public static Intent getSimpleFileIntent(String mimeType, final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        // NEW_TASK lets the intent be started from a context that is not an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    public static Intent getHtmlFileIntent(String mimeType, final String file) {
        final String HTML_FILE_PROVIDER = "com.android.htmlfileprovider";
        Uri uri = Uri.parse(file).buildUpon().encodedAuthority(HTML_FILE_PROVIDER)
                .scheme("content").encodedPath(file).build();
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /**
     * Adds CLEAR_TOP plus the oneshot and configchange extras set to 0, with no DEFAULT category
     * and no NEW_TASK flag.
     */
    public static Intent getAudioFileIntent(String mimeType, final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /**
     * Built exactly like getAudioFileIntent; only the mimeType passed in differs.
     */
    public static Intent getVideoFileIntent(String mimeType, final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.putExtra("oneshot", 0);
        intent.putExtra("configchange", 0);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, mimeType);
        return intent;
    }

    /**
     * Fixed-type variant of getSimpleFileIntent that always uses application/msword.
     */
    public static Intent getWordFileIntent(final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, "application/msword");
        return intent;
    }

    /**
     * Fixed-type variant of getSimpleFileIntent that always uses application/vnd.ms-excel.
     */
    public static Intent getExcelFileIntent(final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, "application/vnd.ms-excel");
        return intent;
    }

    /**
     * Fixed-type variant of getSimpleFileIntent that always uses application/vnd.ms-powerpoint.
     */
    public static Intent getPptFileIntent(final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, "application/vnd.ms-powerpoint");
        return intent;
    }

    /**
     * Whatever file is passed, the type set is only the xlsx spreadsheet MIME type.
     */
    public static Intent getOffice2007FileIntent(final String file) {
        // OFFICE 2007 types
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri,
                "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet");
        return intent;
    }

    /**
     * Fixed-type variant of getSimpleFileIntent that always uses the Android package-archive type.
     */
    public static Intent getApkFileIntent(final String file) {
        Intent intent = new Intent("android.intent.action.VIEW");
        intent.addCategory("android.intent.category.DEFAULT");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri uri = Uri.fromFile(new File(file));
        intent.setDataAndType(uri, "application/vnd.android.package-archive");
        return intent;
    }
}
