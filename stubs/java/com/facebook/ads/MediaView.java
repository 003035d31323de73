/* Stand-in for Facebook Audience Network's media view (com.facebook.ads.MediaView): a plain view; the ad set on it is not drawn. */
package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

public class MediaView extends View {
    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd ad) {
    }
}
