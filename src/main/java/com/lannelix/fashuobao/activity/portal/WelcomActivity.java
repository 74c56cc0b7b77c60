/*
 * Shows the launch splash, then sends the user to the first real screen. onCreate fills the splash
 * and logo images, sets the analytics key and starts the push and sync services. It then runs two
 * animations in turn: a 2000 ms zoom of the splash image, then a 200 ms fade-out. This activity
 * listens for the end of the fade, and its onAnimationEnd calls enterNextScreen. A "finish.sync"
 * broadcast can set syncFinished while the splash runs, and that value is passed to the home
 * screen, so it only tells whether sync ended within about 2.2 seconds of launch.
 */
package com.lannelix.fashuobao.activity.portal;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.util.Pair;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.Animation.AnimationListener;
import android.view.animation.AnimationUtils;
import android.view.animation.ScaleAnimation;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.lannelix.android.common.annotaion.ViewId;
import com.lannelix.android.common.broadcast.BroadcastConfig;
import com.lannelix.android.common.util.FCLog;
import com.lannelix.android.common.util.UIUtils;
import com.lannelix.fashuobao.AppConfig;
import com.lannelix.fashuobao.R;
import com.lannelix.fashuobao.activity.base.BaseActivity;
import com.lannelix.fashuobao.activity.profile.ExamManagerActivity;
import com.lannelix.fashuobao.logic.SubjectLogic;
import com.lannelix.fashuobao.service.PushIntentService;
import com.lannelix.fashuobao.service.SyncService;
import com.lannelix.fashuobao.util.ActivityUtils;
import com.lannelix.fashuobao.util.SplashUtil;
import com.umeng.analytics.AnalyticsConfig;

public class WelcomActivity extends BaseActivity implements AnimationListener {
    private static final long SPLASH_TIMEOUT = 5000L;
    @ViewId(R.id.img_splash)
    private ImageView splashImage;

    @ViewId(R.id.tv_progress)
    private TextView progressText;
    @ViewId(R.id.img_logo)
    private ImageView logoImage;
    @ViewId(R.id.splash_logo)
    private ImageView splashLogo;
    /**
     * Set only by the "finish.sync" broadcast. It is read once in enterNextScreen and passed on as
     * the "finishSync" extra, so a sync that ends after the splash leaves it false for that
     * hand-off.
     */
    private boolean syncFinished = false;

    /**
     * The explicit class picks the service that starts, and the action string is carried along in
     * the intent.
     */
    private void startPushService(){
        Intent intent=new Intent();
        intent.setAction("com.pushIntentService");
        intent.setClass(getActivity(), PushIntentService.class);
        startService(intent);
    }

    private void startSyncService(){
        startService(new Intent(this, SyncService.class));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        UIUtils.hideStatusBar(this);
        if ("".equals("pp")) {
            splashLogo.setVisibility(View.VISIBLE);
        }
        // Pair of drawable ids from SplashUtil: first goes to the full-screen splash image, second
        // to the logo.
        Pair<Integer, Integer> imageIds = SplashUtil.getInstance()
                .getSplashImageResId();
        splashImage.setImageResource(imageIds.first);
        logoImage.setImageResource(imageIds.second);
        AnalyticsConfig.setAppkey(AppConfig.getInstace().getConfig()
                .getUmengApiKey());
        // Both services start before the animation, so sync can run during the roughly 2.2 seconds
        // of splash; its completion broadcast is what sets syncFinished.
        startPushService();
        startSyncService();
        startSplashAnimation();
    }

    private void startSplashAnimation() {
        // Zooms from 1.0 to 1.2 on both axes around the view's centre (pivot 0.5, 0.5 relative to
        // the view itself) over 2000 ms.
        ScaleAnimation scaleAnimation = new ScaleAnimation(1f, 1.2f, 1f, 1.2f,
                Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF,
                0.5f);
        scaleAnimation.setDuration(2000);
        scaleAnimation.setAnimationListener(new AnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @TargetApi(Build.VERSION_CODES.HONEYCOMB)
            @Override
            public void onAnimationEnd(Animation animation) {
                // clearAnimation removes the zoom transform, and setScaleX/Y then apply the same
                // 1.2 scale as view properties, so the image stays enlarged during the fade
                // instead of snapping back. These setters need API 11, hence the TargetApi
                // annotation.
                splashImage.clearAnimation();
                splashImage.setScaleType(ScaleType.CENTER_CROP);
                splashImage.setScaleX(1.2f);
                splashImage.setScaleY(1.2f);
                Animation alphaAnimation = new AlphaAnimation(1f, 0f);
                alphaAnimation.setDuration(200);
                // The activity itself listens for this fade, so its onAnimationEnd below runs once
                // the 200 ms fade has ended.
                alphaAnimation.setAnimationListener(WelcomActivity.this);
                splashImage.startAnimation(alphaAnimation);
            }
        });
        splashImage.startAnimation(scaleAnimation);
    }

    @Override
    protected void onPause() {
        super.onPause();
        JPushInterface.onPause(getActivity());
    }

    @Override
    protected void onResume() {
        super.onResume();
        JPushInterface.onResume(getActivity());
    }

    private void enterNextScreen() {

        // The exit fade is set on the splash image, and the next screen is launched right after
        // without waiting for the fade to finish.
        Animation exit = AnimationUtils.loadAnimation(getActivity(),
                R.anim.splash_alpha_out);
        splashImage.setAnimation(exit);
        exit.start();

        // On a first launch (guide flag still set) the guide screen opens and the flag is cleared
        // so later launches skip it. Otherwise a user with at least one subject goes home, and a
        // user with none goes to ExamManagerActivity with needShowDialog set.
        if (!getDatasource().getPrefStore().getGuideFirstLogin()) {
            if (SubjectLogic.getInstance().getSubjectCount() != 0) {
                Bundle bundle = new Bundle();
                bundle.putBoolean("finishSync", syncFinished);
                ActivityUtils.toHomeActivity(getActivity(), bundle);
            } else {
                Bundle bundle = new Bundle();
                bundle.putBoolean("needShowDialog", true);
                ActivityUtils.toActivity(getActivity(), ExamManagerActivity.class, bundle);
            }
        } else {
            ActivityUtils.toActivity(getActivity(), GuideActivity.class);
            getDatasource().getPrefStore().saveGuideFirstLogin(false);
        }
        // Finishing takes the splash off the back stack, so Back from the next screen does not
        // return here.
        this.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        FCLog.d(this, "onDestroy "+System.currentTimeMillis());
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onAnimationEnd(Animation animation) {
        splashImage.clearAnimation();
        // Alpha 0 keeps the image hidden after clearAnimation removes the fade, so it does not
        // reappear fully opaque before the next screen shows.
        splashImage.setAlpha(0);
        logoImage.setVisibility(View.GONE);
        enterNextScreen();
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public BroadcastConfig onCreateBroadcastConfig() {
        // Subscribes this activity to "finish.sync"; these broadcasts are delivered to onBroadcast
        // below.
        return super.onCreateBroadcastConfig().addConfig(
                "finish.sync", this);
    }

    @Override
    public void onBroadcast(Intent intent) {
        super.onBroadcast(intent);
        if (intent.getAction().equals("finish.sync")) {
            FCLog.d(this, "finishSync");
            syncFinished = true;
        }
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_welcome;
    }
}
