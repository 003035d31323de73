package com.selsatro.bft;

import android.app.Activity;

import com.ironsource.adapters.supersonicads.SupersonicConfig;
import com.ironsource.mediationsdk.IronSource;
import com.ironsource.mediationsdk.logger.IronSourceError;
import com.ironsource.mediationsdk.model.Placement;
import com.ironsource.mediationsdk.sdk.OfferwallListener;
import com.ironsource.mediationsdk.sdk.RewardedVideoListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Bridge between native code and ironSource rewarded video and offerwall. Listener events are
 * re-posted to the UI thread before native code is notified.
 */
public class IronSrcHelper implements RewardedVideoListener, OfferwallListener {
    private static final String tag = "IronSrcHelper";

    private boolean isInitialised = false;
    private String m_userId;

    /**
     * Passes the class name in JNI slash form, for example "com/selsatro/bft/IronSrcHelper", to
     * native code on the GL thread. The call therefore runs after Create returns.
     */
    public static IronSrcHelper Create() {
        final IronSrcHelper impl = new IronSrcHelper();
        final String implClassName = impl.getClass().getName().replace('.', '/');
        ThroneRush.GetActivity().runOnGLThread(new Runnable() {
            @Override
            public void run() {
                impl.j2nHelperCreated(implClassName);
            }
        });
        return impl;
    }

    // native bindings
    private native void j2nHelperCreated(String helperClassName);
    public native void j2nOnOfferwallAppear();
    public native void j2nOnOfferwallDisappear();
    private native void j2nRewardedVideoOpened();
    private native void j2nRewardedVideoClosed();
    private native void j2nRewardedVideoRewarded();
    private native void j2nRewardedVideoFailed();
    private static native String j2nGetBranch();

    /**
     * Listeners, consent, user id and server parameters are all set before IronSource.init, so
     * they apply from the first session. Only after this do OnResume and OnPause forward to the
     * SDK.
     */
    public void n2jSetUserId(String userId, String appKey) {
        m_userId = userId;
        Logger.Log(Logger.Severity.INFO, tag, "setUserId " + userId + ", appKey " + appKey);
        IronSource.setRewardedVideoListener(this);
        IronSource.setOfferwallListener(this);
        IronSource.setConsent(ThroneRush.getGDPRConsent());
        IronSource.setUserId(userId);
        IronSource.shouldTrackNetworkState(ThroneRush.GetContext(), true);

        Map<String,String> rvParam = new HashMap<>();
        rvParam.put("0", "deferredAction");
        rvParam.put("8", j2nGetBranch());
        rvParam.put("9", "nortavo-mobile");
        IronSource.setRewardedVideoServerParameters(rvParam);

        IronSource.init(ThroneRush.GetActivity(), appKey, IronSource.AD_UNIT.OFFERWALL, IronSource.AD_UNIT.REWARDED_VIDEO);

        isInitialised = true;
    }

    /**
     * Reports availability only from the placement cap; it does not check whether a video is
     * loaded.
     */
    public boolean n2jIsPlacementAvailable(String id) {
        return !IronSource.isRewardedVideoPlacementCapped(id);
    }

    public boolean n2jIsRewardedVideoAvailable() {
        return IronSource.isRewardedVideoAvailable();
    }

    public void n2jPlayAd(String id) {
        IronSource.showRewardedVideo(id);
    }

    public void OnResume(Activity activity) {
        if (isInitialised) {
            Logger.Log(Logger.Severity.INFO, tag, "on resume");
            IronSource.onResume(activity);
        }
    }

    public void OnPause(Activity activity) {
        if (isInitialised) {
            Logger.Log(Logger.Severity.INFO, tag, "on pause");
            IronSource.onPause(activity);
        }
    }

    /**
     * Invoked when the RewardedVideo ad view has opened.
     * Your Activity will lose focus. Please avoid performing heavy
     * tasks till the video ad will be closed.
     */
    @Override
    public void onRewardedVideoAdOpened() {
        Logger.Log(Logger.Severity.INFO, tag, "ad opened");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "ad opened, notify impl");
                j2nRewardedVideoOpened();
            }
        });
    }

    /*
     * Invoked when the RewardedVideo ad view is about to be closed.
     * Your activity will now regain its focus.
     */
    @Override
    public void onRewardedVideoAdClosed() {
        Logger.Log(Logger.Severity.INFO, tag, "ad closed");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "ad closed, notify impl");
                j2nRewardedVideoClosed();
            }
        });
    }

    /**
     * Invoked when there is a change in the ad availability status.
     *
     * @param - available - value will change to true when rewarded videos are *available.
     *          You can then show the video by calling showRewardedVideo().
     *          Value will change to false when no videos are available.
     */
    @Override
    public void onRewardedVideoAvailabilityChanged(boolean available) {
        Logger.Log(Logger.Severity.INFO, tag, "availability changed to " + String.valueOf(available));
    }

    /**
     * Invoked when the user completed the video and should be rewarded.
     * If using server-to-server callbacks you may ignore this events and wait for
     * the callback from the ironSource server.
     *
     * @param - placement - the Placement the user completed a video from.
     */
    @Override
    public void onRewardedVideoAdRewarded(Placement placement) {
        Logger.Log(Logger.Severity.INFO, tag, "ad rewarded");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "ad rewarded, notify impl");
                j2nRewardedVideoRewarded();
            }
        });
    }

    /**
     * Invoked when RewardedVideo call to show a rewarded video has failed
     *
     * @param - error - IronSourceError
     */
    @Override
    public void onRewardedVideoAdShowFailed(final IronSourceError error) {
        Logger.Log(Logger.Severity.ERROR, tag, "rewarded video error " + error.getErrorCode() + ": " + error.getErrorMessage());
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "error, notify impl");
                j2nRewardedVideoFailed();
            }
        });
    }

    /**
     * Invoked when the video ad starts playing.
     */
    @Override
    public void onRewardedVideoAdStarted() {
    }

    /**
     * Invoked when the video ad finishes playing.
     */
    @Override
    public void onRewardedVideoAdEnded() {
    }

    /**
     * Invoked when the video ad is clicked.
     *
     * @param - placement - the Placement the user clicked a video from.
     */
    @Override
    public void onRewardedVideoAdClicked(Placement placement) {
    }

    public boolean n2jIsOfferwallAvailable() {
        return IronSource.isOfferwallAvailable();
    }

    /**
     * Custom params go to the shared config object before the offerwall is shown, so each show
     * uses the last pagePath passed. A null pagePath throws on isEmpty.
     */
    public void n2jShowOffers(String id, String pagePath) {
        String msg = "show offers" + (pagePath.isEmpty() ? "" : (" for \"" + pagePath + "\""));
        Logger.Log(Logger.Severity.INFO, tag, msg);

        Map<String,String> offerParam = new HashMap<>();
        offerParam.put("0", "offerwall");
        offerParam.put("8", pagePath);
        offerParam.put("9", "nortavo-mobile");
        SupersonicConfig.getConfigObj().setOfferwallCustomParams(offerParam);

        IronSource.showOfferwall(id);
    }

    /**
     * Invoked when there is a change in the OfferWall availability status.
     *
     * @param - available - value will change to YES when Offerwall are available.
     *          You can then show the OfferWall by calling showOfferWall().
     *          Value will change to NO when OfferWall isn't available.
     */
    @Override
    public void onOfferwallAvailable(boolean b) {

    }

    /**
     * Invoked when the Offerwall successfully loads for the user, after calling the 'showOfferWall'
     * method
     */
    @Override
    public void onOfferwallOpened() {
        Logger.Log(Logger.Severity.ERROR, tag, "offerwall open");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "offerwall open, notify impl");
                j2nOnOfferwallAppear();
            }
        });
    }

    /**
     * Invoked when the method 'showOfferWall' is called and the OfferWall fails to load.
     *
     * @param adapterError - A IronSourceError object which represents the reason of 'showOffeWall'
     *                     failure.
     */
    @Override
    public void onOfferwallShowFailed(IronSourceError adapterError) {
        // A show failure is sent to native code as a disappear, so native code also gets a close
        // when the offerwall never opened.
        Logger.Log(Logger.Severity.ERROR, tag, "offerwall show error " + adapterError.getErrorCode() + ": " + adapterError.getErrorMessage());
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "offerwall show error, notify impl");
                j2nOnOfferwallDisappear();
            }
        });
    }

    /**
     * Invoked each time the user completes an Offer.
     * Award the user with the credit amount corresponding to the value of the ‘credits’
     * parameter.
     *
     * @param credits      - The number of credits the user has available to spend.
     * @param totalCredits - The total number of credits ever earned by the user.
     * @param totalCreditsFlag - In some cases, we won’t be able to provide the exact amount
     *                         of credits since the last update (specifically if the user clears
     *                         the app's data). In this case the totalCredits will be equal to
     *                         the credits and the TotalCreditsFlag will be true.
     * @return boolean - true if you received the callback and rewarded the user,
     * otherwise false.
     */
    @Override
    public boolean onOfferwallAdCredited(int credits, int totalCredits, boolean totalCreditsFlag) {
        // Returns true without crediting anything here.
        return true;
    }

    /**
     * Invoked when the method 'getOfferWallCredits' fails to retrieve
     * the user's credit balance info.
     *
     * @param error - A IronSourceError object which represents the reason of getOfferWallCredits'
     *              failure.
     */
    @Override
    public void onGetOfferwallCreditsFailed(IronSourceError error) {
        Logger.Log(Logger.Severity.ERROR, tag, "offerwall credits error " + error.getErrorCode() + ": " + error.getErrorMessage());
    }

    /**
     * Called each time the Offerwall window closes.
     */
    @Override
    public void onOfferwallClosed() {
        Logger.Log(Logger.Severity.ERROR, tag, "offerwall close");
        ThroneRush.GetActivity().runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Logger.Log(Logger.Severity.INFO, tag, "offerwall close, notify impl");
                j2nOnOfferwallDisappear();
            }
        });
    }

}
