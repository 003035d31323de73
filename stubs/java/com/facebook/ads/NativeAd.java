/*
 * Stand-in for Facebook Audience Network's native ad (com.facebook.ads.NativeAd), which can't be
 * had here: asked to load, the network has an ad and reports it loaded on the main thread; its
 * images are not downloaded (no network), the image view gets a plain grey fill.
 */
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

public class NativeAd implements Ad {
    private AdListener listener;
    private boolean loaded = false;
    private View registeredView;

    /**
     * Ignores the context and placement id; the real class uses the placement id to request its
     * ad.
     */
    public NativeAd(Context context, String placementId) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    /**
     * Always succeeds with fixed text and images and never calls onError, where a real ad can fail
     * to load.
     */
    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                loaded = true;
                if (listener != null) listener.onAdLoaded(NativeAd.this);
            }
        });
    }

    public String getAdTitle() {
        return loaded ? "Local ad" : null;
    }

    public String getAdBody() {
        return loaded ? "An ad shown without a network." : null;
    }

    public String getAdCallToAction() {
        return loaded ? "Install Now" : null;
    }

    public String getAdSocialContext() {
        return loaded ? "Used by 1,000 people" : null;
    }

    public Image getAdIcon() {
        return loaded ? new Image("local://ad/icon.png", 128, 128) : null;
    }

    public Image getAdCoverImage() {
        return loaded ? new Image("local://ad/cover.png", 1200, 628) : null;
    }

    public Rating getAdStarRating() {
        return loaded ? new Rating(4.5, 5) : null;
    }

    /**
     * Ignores the image and fills the view grey instead of downloading and showing it.
     */
    public void downloadAndDisplayImage(Image image, ImageView view) {
        view.setImageDrawable(new ColorDrawable(Color.GRAY));
    }

    public void registerViewForInteraction(View view) {
        registeredView = view;
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.onAdClicked(NativeAd.this);
            }
        });
    }

    public void unregisterView() {
        if (registeredView != null) registeredView.setOnClickListener(null);
        registeredView = null;
    }

    public static class Image {
        private final String url;
        private final int width;
        private final int height;

        Image(String url, int width, int height) {
            this.url = url;
            this.width = width;
            this.height = height;
        }

        public String getUrl() {
            return url;
        }

        public int getWidth() {
            return width;
        }

        public int getHeight() {
            return height;
        }
    }

    public static class Rating {
        private final double value;
        private final double scale;

        Rating(double value, double scale) {
            this.value = value;
            this.scale = scale;
        }

        public double getValue() {
            return value;
        }

        public double getScale() {
            return scale;
        }
    }
}
