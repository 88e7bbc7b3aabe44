/*
 * Decides which screen the root activity opens from its launch intent, and drives the splash,
 * login and main-frame sequence. The constructor reads the target and splash-skip extras, then
 * refines the target from the intent's action and data URI scheme. jump acts on that target. The
 * first time in the process it starts the splash, then login while signed out, then the chosen
 * screen. Splash and login use request codes that onResult recognises, and each of those re-enters
 * jump, so the sequence advances one step per returned result.
 */
package com.tencent.weiyungallery.ui.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.tencent.weiyun.AccountManager;
import com.tencent.weiyungallery.EventPoster;
import com.tencent.weiyungallery.WeiyunGalleryApplication;
import com.tencent.weiyungallery.wrappers.extras.SafeIntent;

import java.util.HashMap;
import java.util.Map;

public final class RootActivityJumper implements JumpHandler {
    private final String logTag = "rootActivityjumpImpl";

    /**
     * Target codes compared against the intent_key_target_activity extra; home is also the default
     * when the extra is absent.
     */
    private static final int ROOT_ACTIVITY_HOME = 0;
    private static final int ROOT_ACTIVITY_PHOTO_INTRODUCE = 3;
    private static final int ROOT_ACTIVITY_FINISH = 5;

    private static final int ROOT_ACTIVITY_SHARE = 6;

    /**
     * Static, so it outlives this object: once any jumper has started the splash in this process,
     * later jumps skip it.
     */
    private static boolean splashShown = false;

    private final Activity activity;

    /**
     * Screen chosen by parseIntent and read by jump; values other than finish lead to the main
     * frame.
     */
    private  int targetActivity;
    private boolean ignoreSplash = false;

    private final SafeIntent intentWrapper;

    public RootActivityJumper(SafeIntent intentWrapper, Activity root) {
        this.intentWrapper = intentWrapper;
        this.activity = root;
        // Must run before jump, since jump only reads the fields this sets.
        parseIntent();
    }

    private boolean parseIntent() {

        // Extras are read first, then a matching URI may override the target; the branches are
        // tested in order and at most one applies.
        targetActivity = intentWrapper.getIntExtraSafe("intent_key_target_activity", ROOT_ACTIVITY_HOME);

        ignoreSplash = intentWrapper.getBooleanExtraSafe("intent_key_ignore_splash", false);

        // A push action leaves the target taken from the extras unchanged.
        if (isWnsPushIntent()) {

        } else if (isPhotoToolIntent()) {
            // Path is checked before authority, so a phototool link whose path contains finish
            // finishes even if its authority mentions share.
            if (intentWrapper.getDataSafe().getPath().contains("finish"))
                targetActivity = ROOT_ACTIVITY_FINISH;
            else if (intentWrapper.getDataSafe().getAuthority().contains("share"))
                targetActivity = ROOT_ACTIVITY_SHARE;
        } else if (isWeiyunWebIntent()) {
            ParsedUri data = parseWeiyunUri(intentWrapper.getDataSafe());
            // A null result makes parseIntent return false, but the target taken from the extras
            // stays in place.
            if (data == null)
                return false;
            if (data.pathSegments[0].equals("activity1")) {
                targetActivity = ROOT_ACTIVITY_PHOTO_INTRODUCE;
            }
        } else if (isViewWeiyunIntent()) {

        }
        return true;
    }

    private ParsedUri parseWeiyunUri(Uri uri) {
        String segment = uri.toString().replaceAll("weiyunweb://", "");
        String[] pathSegments = segment.split("/");
        if (pathSegments.length <= 0)
            return null;
        String[] paramSegments = pathSegments[pathSegments.length - 1].split("&");

        Map<String, String> paramMap = new HashMap<String, String>();
        for (String p : paramSegments) {
            String[] pair = p.split("=");
            // Pieces with no '=' or more than one, such as a, a= or a=b=c, are dropped; a repeated
            // key keeps its last value.
            if (pair.length == 2)
                paramMap.put(pair[0], pair[1]);
        }

        return new ParsedUri(this, pathSegments, paramMap);
    }


    @Override
    public void jump() {
        Log.i("fyjump", "target : " + targetActivity);
        // Splash takes priority over login: a first jump in the process without the skip flag only
        // starts the splash.
        if (splashShown || ignoreSplash) {

            // Login is checked on every jump after the splash, so a signed-out user reaches the
            // target only after the login result re-enters jump.
            if (! AccountManager.getInstance().getLoginManager().isLoggedIn()) {

                startLogin();
                return;
            }

            switch (targetActivity) {
                case ROOT_ACTIVITY_HOME:

                    startMainFrame();

                    break;
                // Finish closes the root activity instead of opening another screen.
                case ROOT_ACTIVITY_FINISH:

                    finishActivity();

                    break;
                case ROOT_ACTIVITY_SHARE:
                    intentWrapper.getDataSafe().getPath();
                    startMainFrame();
                    break;
                // Photo introduce and any unknown target also open the main frame.
                default:
                    startMainFrame();
                    break;
            }

        } else {
            startSplash();


        }
    }


    public boolean isWnsPushIntent() {
        // Only the action is compared, and equals is called on the constant, so a null action
        // gives false.
        return "com.tencent.weiyungallery.intent.action.WNS_PUSH".equals(intentWrapper.getIntent().getAction());
    }

    public boolean isViewWeiyunIntent() {
        // Each null check comes before the equals call that would dereference that value; the
        // scheme must equal weiyun exactly, so weiyunweb does not match.
        return intentWrapper.getDataSafe() != null && intentWrapper.getIntent().getAction() != null
                && intentWrapper.getDataSafe().getScheme() != null
                && intentWrapper.getIntent().getAction().equals(Intent.ACTION_VIEW)
                && intentWrapper.getDataSafe().getScheme().equals("weiyun");
    }

    /**
     * Same checks as isViewWeiyunIntent but with scheme weiyunweb; exact matching means both
     * cannot hold for one intent.
     */
    public boolean isWeiyunWebIntent() {
        return intentWrapper.getDataSafe() != null && intentWrapper.getIntent().getAction() != null
                && intentWrapper.getDataSafe().getScheme() != null
                && intentWrapper.getIntent().getAction().equals(Intent.ACTION_VIEW)
                && intentWrapper.getDataSafe().getScheme().equals("weiyunweb");
    }

    @Override
    public void onResult(int requestID) {
        // 1001 and 1002 are the codes used by startLogin and startSplash; the result code is not
        // read, so any return re-runs jump. 1000 from startMainFrame and all other codes do
        // nothing.
        switch (requestID) {
            case 1001:
            case 1002:

                jump();
                break;
            default:
                break;

        }
    }

    public boolean isPhotoToolIntent() {
        // The null guards come first because the log line below dereferences the data URI.
        if (intentWrapper.getDataSafe() != null && intentWrapper.getIntent().getAction() != null
                && intentWrapper.getDataSafe().getScheme() != null) {
            Log.i(logTag, "uri " + intentWrapper.getDataSafe().toString() + " \n  authory : " + intentWrapper.getDataSafe().getAuthority() + " 2 " + intentWrapper.getDataSafe().getEncodedAuthority()
                    + " 3 " + intentWrapper.getDataSafe().getPath() + " title: " + intentWrapper.getDataSafe().getQueryParameter("title") +
                    " url 0: " + intentWrapper.getDataSafe().getQueryParameter("share_url"));
            // Matches only a view action whose scheme is weiyunphototool.
            return intentWrapper.getIntent().getAction().equals(Intent.ACTION_VIEW)
                    && intentWrapper.getDataSafe().getScheme().equals("weiyunphototool");
        } else
            return false;
    }

    private void startMainFrame() {
        Intent intent = new Intent(activity, MainFrameActivity.class);
        // The object cached under key 1 is forwarded as key_sub_tab only when it is a String; any
        // other type is ignored.
        Object obj = WeiyunGalleryApplication.getInstance().getObjectCache().get(1);
        if (obj instanceof String) {
            intent.putExtra("key_sub_tab", (String) obj);
        }
        // CLEAR_TOP brings an existing main frame in the task forward and closes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivityForResult(intent, 1000);
    }

    private void finishActivity() {
        activity.finish();

        // The empty event is posted after the root activity is asked to finish.
        EventPoster.postEmptyEvent();
    }


    private void startSplash() {
        // The flag is set before starting, so the jump triggered by the splash result goes
        // straight to the login check.
        splashShown = true;

        Intent intent = new Intent(activity, SplashActivity.class);

        activity.startActivityForResult(intent, 1002);
    }


    private void startLogin() {
        Intent intent = new Intent(activity, LoginActivity.class);

        activity.startActivityForResult(intent, 1001);
    }


}
