/*
 * Stand-in for the SponsorPay SDK's SPBrandEngageMediationAdapter: the base of a network's
 * rewarded-video sub-adapter. SponsorPay's video client asks it for videos and starts one; the
 * network side reports started, played and closed, and the client hears the engagement end as
 * CLOSE_FINISHED (played) or CLOSE_ABORTED (kept in getEvents()).
 */
package com.sponsorpay.mediation.mbe;

import android.app.Activity;
import android.content.Context;

import com.sponsorpay.mediation.SPMediationAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class SPBrandEngageMediationAdapter<V extends SPMediationAdapter> {
    private boolean mVideoPlayed;
    private final List<String> mEvents = new ArrayList<>();

    public SPBrandEngageMediationAdapter(V adapter) {
    }

    public abstract boolean videosAvailable(Context context);

    public abstract void startVideo(Activity activity);

    /** The events the video client heard, in order. */
    public List<String> getEvents() {
        return new ArrayList<>(mEvents);
    }

    protected void notifyVideoStarted() {
        mVideoPlayed = false;
        mEvents.add("started");
    }

    protected void setVideoPlayed() {
        mVideoPlayed = true;
        mEvents.add("played");
    }

    protected void notifyCloseEngagement() {
        mEvents.add(mVideoPlayed ? "CLOSE_FINISHED" : "CLOSE_ABORTED");
    }
}
