/*
 * Stand-in for the SponsorPay SDK's Chartboost rewarded-video sub-adapter: asks Chartboost to
 * cache and show rewarded videos at the default location; the project's Chartboost delegate
 * reports Chartboost's callbacks back through the fyber* methods.
 */
package com.sponsorpay.mediation.chartboost.mbe;

import android.app.Activity;
import android.content.Context;

import com.chartboost.sdk.Chartboost;
import com.sponsorpay.mediation.chartboost.ChartboostMediationAdapter;
import com.sponsorpay.mediation.mbe.SPBrandEngageMediationAdapter;

public class ChartboostVideoMediationAdapter extends SPBrandEngageMediationAdapter<ChartboostMediationAdapter> {
    private static final String LOCATION = ChartboostMediationAdapter.LOCATION_REWARDED_VIDEO_DEFAULT;

    public ChartboostVideoMediationAdapter(ChartboostMediationAdapter adapter) {
        super(adapter);
    }

    @Override
    public boolean videosAvailable(Context context) {
        if (!Chartboost.hasRewardedVideo(LOCATION)) {
            Chartboost.cacheRewardedVideo(LOCATION);
        }
        return Chartboost.hasRewardedVideo(LOCATION);
    }

    @Override
    public void startVideo(Activity activity) {
        Chartboost.showRewardedVideo(LOCATION);
    }

    public void fyberNotifyCloseEngagement() {
        notifyCloseEngagement();
    }

    public void fyberSetVideoPlayed() {
        setVideoPlayed();
    }

    public void fyberNotifyVideoStarted() {
        notifyVideoStarted();
    }
}
