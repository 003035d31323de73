package com.selsatro.bft;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxHelper;

/**
 * The main game activity on the engine's activity. It keeps the current instance for the helpers
 * that native code calls, and forwards lifecycle calls and activity results to the store
 * (VendorPlatform), the social network and the helpers that live in this package.
 */
public class ThroneRush extends Cocos2dxActivity {
    static final String TAG = "ThroneRush";

    /** The store's hooks into the activity's lifecycle and results. */
    public interface VendorPlatform {
        void onActivityCreate();
        void onResume();
        void onPause();
        void onStart();
        void onStop();
        boolean handleActivityResult(int requestCode, int resultCode, Intent data);
    }

    /** The social network's hooks into the activity's lifecycle and results. */
    public interface SocialNetwork {
        void onResult(int requestCode, int resultCode, Intent data);
        void onResume();
        void onPause();
        void onStop();
        void onDestroy();
        void onRestoreInstanceState(Bundle savedInstanceState);
    }

    /**
     * The live instance. It is set in onCreate and cleared in onDestroy only if it is still this
     * one, so a newer activity keeps its reference.
     */
    private static ThroneRush s_activity = null;
    /**
     * Starts true, so IsGameReady is false before the first onResume.
     */
    private static boolean s_paused = true;
    private static boolean s_gdprConsent = false;

    // Set by the subclass in its constructor, before onCreate runs.
    protected String AppStoreName;
    protected String GoogleAnalyticsId;
    protected String NanigansAppId;
    protected int NanigansId;
    protected int m_iconResourceId;
    /**
     * Null when the build has no store or no social network; every forward checks for null first.
     */
    protected VendorPlatform mVendorPlatform = null;
    protected SocialNetwork mSocialNetwork = null;

    public static ThroneRush GetActivity() {
        return s_activity;
    }

    /**
     * The application context, so helpers that keep it don't hold the activity alive. Null while
     * no activity exists.
     */
    public static Context GetContext() {
        return s_activity == null ? null : s_activity.getApplicationContext();
    }

    /** True while the game is in the background. */
    public static boolean IsPaused() {
        return s_paused;
    }

    /** True while the game runs in front and so can take a reward at once. */
    public static boolean IsGameReady() {
        return s_activity != null && !s_paused;
    }

    public static boolean getGDPRConsent() {
        return s_gdprConsent;
    }

    public static void muteSound() {
        Cocos2dxHelper.pauseBackgroundMusic();
        Cocos2dxHelper.pauseAllEffects();
    }

    public static void restoreSound() {
        Cocos2dxHelper.resumeBackgroundMusic();
        Cocos2dxHelper.resumeAllEffects();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set only after super.onCreate returns; during that call GetActivity still gives the
        // previous instance or null.
        s_activity = this;
        Logger.Log(Logger.Severity.INFO, TAG, "onCreate, store " + AppStoreName);
        if (mVendorPlatform != null) mVendorPlatform.onActivityCreate();
    }

    @Override
    protected void onStart() {
        super.onStart();
        SignInHelper.OnStart();
        if (mVendorPlatform != null) mVendorPlatform.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Cleared after super.onResume, so IsGameReady turns true only once the engine has
        // resumed.
        s_paused = false;
        if (FyberHelper.getInstance() != null) FyberHelper.getInstance().onResume();
        if (mVendorPlatform != null) mVendorPlatform.onResume();
        if (mSocialNetwork != null) mSocialNetwork.onResume();
    }

    @Override
    protected void onPause() {
        // Set before the forwards and before super.onPause, so anything they trigger already sees
        // the game as paused.
        s_paused = true;
        if (mVendorPlatform != null) mVendorPlatform.onPause();
        if (mSocialNetwork != null) mSocialNetwork.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        SignInHelper.OnStop();
        if (mVendorPlatform != null) mVendorPlatform.onStop();
        if (mSocialNetwork != null) mSocialNetwork.onStop();
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        if (mSocialNetwork != null) mSocialNetwork.onDestroy();
        // Another activity may have replaced s_activity already; only our own reference is
        // cleared.
        if (s_activity == this) s_activity = null;
        super.onDestroy();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (mSocialNetwork != null) mSocialNetwork.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handlers get the result in turn, and the first that claims it ends the chain.
        // SignInHelper and the social network both see every result not claimed above.
        if (mVendorPlatform != null && mVendorPlatform.handleActivityResult(requestCode, resultCode, data)) return;
        if (FyberHelper.getInstance() != null && FyberHelper.getInstance().handleActivityResult(requestCode, resultCode, data)) return;
        if (SignInHelper.getInstance() != null) SignInHelper.getInstance().OnActivityResult(requestCode, data);
        if (mSocialNetwork != null) mSocialNetwork.onResult(requestCode, resultCode, data);
    }
}
