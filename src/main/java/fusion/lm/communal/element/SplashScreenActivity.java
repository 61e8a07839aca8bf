/*
 * Launch screen that hands startup to a channel module and then opens the app's entry activity
 * named in the manifest. onCreate fetches the channel module from ModuleFactory and reads the
 * fusion_lm_splash_pic flag. dealSplash then lets a module that implements IwelcomeActivityProxy
 * run its own welcome step and, when the flag is set, fades in an orientation-specific picture.
 * The move to the entry activity is triggered by the module callback when there is no picture, or
 * by the animation's end when there is, and hasEnter lets it happen only once. The overridden
 * lifecycle, result, input and window callbacks are passed on to the module's proxy once one has
 * been obtained.
 */
package fusion.lm.communal.element;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.Window;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;

import fusion.lm.communal.ui.PermissionDialog;
import fusion.lm.communal.utils.various.FLogger;
import com.valtato.monitor.lmsdk.utils.ManifestUtil;
import fusion.lm.communal.utils.various.ResUtils;
import fusion.lm.means.callback.ICommonCallBack;
import fusion.lm.means.module.CommonInterface;
import fusion.lm.means.module.ModuleFactory;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("NewApi")
public class SplashScreenActivity extends Activity {
    private String TAG = "fusion_lm_sdk";
    CommonInterface channelPlugin;
    /**
     * Lifecycle proxy from the channel module. It stays null when the module does not implement
     * IwelcomeActivityProxy, and each forwarding override then skips it.
     */
    private IwelcomeActivityProxy.IwelcomeActivityLifeCycle proxy;
    /**
     * Read from the manifest meta-data fusion_lm_splash_pic, false when absent. It decides whether
     * the picture animation or the module callback triggers the launch.
     */
    private boolean hasPic = false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, and dealSplash may call
        // setContentView.
        requestWindowFeature( Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        channelPlugin = ModuleFactory.getInstance().getChannelModule(this);
        FLogger.e("fusion_lm_sdk","onCreate");
        FLogger.e("fusion_lm_sdk","渠道sdk对接实例化成功,类名:" + channelPlugin.getModuleName());
        Log.e(getClass().getName(),"");
        hasPic = ManifestUtil.getMetaBoolean(this,"fusion_lm_splash_pic",false);
        dealSplash();
    }

    public void dealSplash(){
        if (channelPlugin != null) {
            if (channelPlugin instanceof IwelcomeActivityProxy) {
                IwelcomeActivityProxy welcomeActivityProxy = (IwelcomeActivityProxy) channelPlugin;
                FLogger.d("welcomeActivityProxy", String.valueOf(welcomeActivityProxy));
                if(welcomeActivityProxy!=null){
                                    // The module's welcome step runs even when a picture is shown;
                                    // in that case its callback leaves the launch to the
                                    // animation.
                                    proxy = welcomeActivityProxy.getProxy();
                                    FLogger.d("welcomeActivityProxy",String.valueOf(proxy));
                                    proxy.welcomeActivityOnCreate(SplashScreenActivity.this, new ICommonCallBack() {

                                        @Override
                                        public void onFailed(int code,String msg) {
                                            FLogger.e(TAG, "code:" + code + " msg:" + msg);
                                            // Failure and success are treated alike: without a
                                            // picture, either one moves on to the entry activity.
                                            if(!hasPic)
                                                goCpLauncherActivity();
                                        }

                                        @Override
                                        public void onSuccess(int code, String msg) {
                                            FLogger.d(TAG, "code:" + code + " msg:" + msg);
                                            if(!hasPic)
                                                goCpLauncherActivity();
                                        }
                                    });

                }
            }
        }//channelPlugin end

        if(hasPic){
            // Fades from half to full opacity over 1500 ms. Its end is the only launch trigger on
            // the picture path.
            AlphaAnimation alphaAnimation = new AlphaAnimation(0.5f,1.0f);
            alphaAnimation.setDuration(1500L);
            alphaAnimation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {

                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    FLogger.d(TAG,"onAnimationEnd");
                    goCpLauncherActivity();

                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            Drawable drawable = null;

            // Landscape and portrait each have their own picture; any other orientation value
            // leaves drawable null.
            int ori = this.getResources().getConfiguration().orientation;

            FLogger.d(TAG,"ori:"+ori);
            if(ori == Configuration.ORIENTATION_LANDSCAPE){
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome_land");
            }else if(ori == Configuration.ORIENTATION_PORTRAIT){
                drawable = ResUtils.getInstance().getDrawable("fusion_commonsdk_welecome");
            }

            // A missing picture falls back to launching at once instead of showing an empty view.
            if(drawable == null){
                FLogger.e(TAG,"drawable == null");
                goCpLauncherActivity();
                return;
            }
            FLogger.e(TAG,"drawable:"+drawable);
            FrameLayout frameLayout = new FrameLayout(this);
            frameLayout.setBackground(drawable);
            // setAnimation only attaches the animation; it runs once the view is drawn after
            // setContentView.
            frameLayout.setAnimation(alphaAnimation);
            setContentView(frameLayout);
        }else{
            FLogger.e(TAG," this channel hasPic :false ");
            goCpLauncherActivity();
        }

    }

    /**
     * Set on the first call to goCpLauncherActivity. Both the module callback and the animation
     * end can call it, and later calls return early, so the entry activity starts only once.
     */
    private boolean hasEnter = false;
    /**
     * Permissions checked by setPermission; READ_PHONE_STATE is the only entry.
     */
    String[] permissions = new String[]{
            Manifest.permission.READ_PHONE_STATE
    };
    List<String> mPermissionList = new ArrayList<>();

    /**
     * Reads the entry activity class name from the manifest meta-data fusion_lm_entryactivity,
     * starts that class and finishes this screen. hasEnter is set before the lookup. If the name
     * is absent or the class cannot be loaded, the exception is only logged and later calls still
     * return early.
     */
    private void goCpLauncherActivity(){
        try {
            if(hasEnter){
                FLogger.e(TAG,"goCpLauncherActivity return!");
                return;
            }
            hasEnter = true;
            Class cls = null;
            String entryActivityName = ManifestUtil.getMetaString(this,"fusion_lm_entryactivity");
            cls = Class.forName(entryActivityName);

            Intent intent = new Intent();
            intent.setClass(SplashScreenActivity.this,cls);
            startActivity(intent);
            finish();

        }catch( Exception e ){
            FLogger.Ex(TAG, e);
        }
    }


    /**
     * Request code for setPermission's request; onRequestPermissionsResult compares against it.
     */
    private final int  mRequestCode = 100;
    /**
     * If any listed permission is missing, requests the whole array with mRequestCode. When all
     * are already granted, it goes straight to dealSplash.
     */
    private void setPermission(Context context) {
        Log.e(SplashScreenActivity.class.getSimpleName(),"setPermission");
            mPermissionList.clear();//清空已经允许的没有通过的权限
        //逐个判断你要的权限是否已经通过
        for (int i = 0; i < permissions.length; i++) {
            if (ContextCompat.checkSelfPermission(this, permissions[i]) != PackageManager.PERMISSION_GRANTED) {
                mPermissionList.add(permissions[i]);//添加还未授予的权限
            }
        }

        if (mPermissionList.size() > 0) {//有权限没有通过，需要申请
            ActivityCompat.requestPermissions(this, permissions, mRequestCode);
        } else {
            dealSplash();
        }
    }


    /**
     * Builds a PermissionDialog for the given activity and shows it.
     */
    private void showPermissionDialog(Activity activity) {
        PermissionDialog permissionDialog = new PermissionDialog(activity);
        permissionDialog.show();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // For this class's own request code, granted and denied both call dealSplash, so the
        // splash flow continues either way. That runs the module's welcome step again, while
        // hasEnter still allows only one launch.
        if (mRequestCode == requestCode) {
            boolean hasPermissionDismiss = false;
            for (int i = 0; i < grantResults.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    hasPermissionDismiss = true;
                }
            }
            if (hasPermissionDismiss) {
                dealSplash();
            }else{
                dealSplash();
            }
        }
        // Forwarded for every request code, including this class's own, so the module sees all
        // permission results.
        if(proxy!=null)
            proxy.welcomeActivityOnRequestPermissionResult(SplashScreenActivity.this,requestCode,permissions,grantResults);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Like the other overrides below, this forwards only after dealSplash has obtained a
        // proxy. Before then, or for a module without one, the event reaches only the platform.
        if(proxy!=null)
            proxy.welcomeActivityOnNewIntent(SplashScreenActivity.this,intent);
    }

    @Override
    protected void onResume() {
        super.onResume();
        FLogger.e(TAG,"welcomeActivityOnResume");
        if(proxy!=null)
            proxy.welcomeActivityOnResume(SplashScreenActivity.this);
    }


    @Override
    public void onBackPressed() {
        // The platform's back handling runs first and finishes this activity; the proxy is told
        // afterwards.
        super.onBackPressed();
        if(proxy!=null)
            proxy.onBackPressed(SplashScreenActivity.this);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(proxy!=null)
            proxy.welcomeActivityOnActivityResult(SplashScreenActivity.this,requestCode,resultCode,data);
    }

    @Override
    protected void onPause() {
        super.onPause();
        FLogger.e(TAG,"onPause");
        if(proxy!=null)
            proxy.welcomeActivityOnPause(SplashScreenActivity.this);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The proxy is notified after the platform's own destroy handling has run.
        if(proxy!=null)
            proxy.welcomeActivityOnDestroy(SplashScreenActivity.this);

    }




    @Override
    protected void onRestart() {
        super.onRestart();
        FLogger.e(TAG,"onRestart");
        if(proxy!=null)
            proxy.welcomeActivityOnRestart(SplashScreenActivity.this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        FLogger.e(TAG,"onStart");
        if(proxy!=null)
            proxy.welcomeActivityOnStart(SplashScreenActivity.this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FLogger.e(TAG,"onStop");
        if(proxy!=null)
            proxy.welcomeActivityOnStop(SplashScreenActivity.this);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if(proxy!=null)
            proxy.welcomeActivityOnConfigurationChanged(SplashScreenActivity.this,newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if(proxy!=null)
            proxy.welcomeActivityOnWindowFocusChanged(SplashScreenActivity.this,hasFocus);
    }
}
