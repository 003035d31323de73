package com.selsatro.bft;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class TapjoyOfferwallTest {
    private Offerwall.Implementation start(boolean preload) {
        Activity activity = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        Offerwall.Implementation impl = TapjoyHelper.Instance();
        impl.init(activity);
        impl.setUserId("user1");
        if (preload) shadowOf(Looper.getMainLooper()).idle();
        NativeCalls.clear();
        return impl;
    }

    @Test
    public void preloadedOffersAppearAndClose() {
        Offerwall.Implementation impl = start(true);

        impl.showOffersForBranch("branch1");
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("j2nOnAppear", "j2nOnDisappear"), NativeCalls.names());
    }

    @Test
    public void offersNotYetLoadedShowOnceReady() {
        Offerwall.Implementation impl = start(false);

        impl.showOffers();
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals(Arrays.asList("j2nOnAppear", "j2nOnDisappear"), NativeCalls.names());
    }
}
