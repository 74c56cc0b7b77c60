/*
 * Builds and starts intents for screen changes. Every start goes through newIntent, which attaches
 * the optional extras and adds the new-task flag when the caller is not an Activity. The login,
 * home and image targets are not fixed here but read from AppConfig. The NeedLogin variants check
 * UniRuntime's login state at call time. A guest gets the login screen with no extras and no
 * request code, so nothing is passed on and no result comes back.
 */
package com.lannelix.fashuobao.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;

import com.lannelix.android.common.broadcast.intent.KillActivityIntent;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.UniApplication;
import com.lannelix.fashuobao.UniRuntime;

/**
 * Screen navigation. The NeedLogin variants open the target only for a logged-in user and send
 * a guest to the login screen instead.
 */
public class ActivityUtils {

    public static void toActivity(Context context, Class<?> cls) {
        toActivity(context, cls, null);
    }

    public static void toActivity(Context context, Class<?> cls, Bundle bundle) {
        // Works with any Context, including the application one, because of the flag added in
        // newIntent.
        context.startActivity(newIntent(context, cls, bundle));
    }

    public static void toActivityNeedLogin(Activity activity, Class<?> cls, Bundle bundle) {
        if (UniRuntime.getInstance().isUserLogin()) {
            toActivity(activity, cls, bundle);
        } else {
            toLoginActivity(activity);
        }
    }

    public static void startActivityForResult(Activity activity, Class<?> cls, Bundle bundle,
            int requestCode) {
        // Needs an Activity, since results are delivered only to an Activity.
        activity.startActivityForResult(newIntent(activity, cls, bundle), requestCode);
    }

    public static void startActivityForResultNeedLogin(Activity activity, Class<?> cls,
            Bundle bundle, int requestCode) {
        if (UniRuntime.getInstance().isUserLogin()) {
            startActivityForResult(activity, cls, bundle, requestCode);
        } else {
            toLoginActivity(activity);
        }
    }

    public static void toLoginActivity(Activity activity) {
        toLoginActivity(activity, null);
    }

    public static void toLoginActivity(Activity activity, Bundle bundle) {
        toActivity(activity, AppConfig.getInstace().getLoginActivityClass(), bundle);
    }

    public static void toHomeActivity(Context context) {
        toHomeActivity(context, null);
    }

    public static void toHomeActivity(Context context, Bundle bundle) {
        toActivity(context, AppConfig.getInstace().getHomeActivityClass(), bundle);
    }

    /**
     * Sends the framework's "kill.activity" broadcast for all activities at once (synchronously,
     * so a screen started right after it is not reached); the current activity ignores it.
     */
    public static void killAllActivity() {
        // The application instance is used, so the broadcast can be sent without a live screen.
        LocalBroadcastManager.getInstance(UniApplication.getInstance())
                .sendBroadcastSync(new KillActivityIntent("all").getWrappedIntent());
    }

    public static void toIntnet(Activity activity, String url) {
        // The URL is opened by whichever app handles ACTION_VIEW for it.
        activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * Opens this app's page in the installed app store.
     */
    public static void toMarket(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("market://details?id=" + activity.getPackageName()));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            UIUtils.toast(activity, "没有找到应用市场");
        }
    }

    private static Intent newIntent(Context context, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(context, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // Starting an activity from a non-Activity context requires FLAG_ACTIVITY_NEW_TASK, or
        // Android refuses the start.
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        return intent;
    }
}
