/*
 * Bridges a Facebook Audience Network native ad to native code and shows it in a dialog. The
 * native onCreate runs at construction. LoadAd hops to the parent activity's UI thread to request
 * an ad. The listener callbacks then hand either a key/value string array or an empty array to the
 * native NativeAdDataReceived. ShowAd reads the field nativeAd, last set by doLoadAd, to fill an
 * inflated layout and open a dialog sized from the screen.
 */
package com.selsatro.bft;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.text.Html;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdListener;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;

public class NativeAdHelper extends Activity implements AdListener {
	
	ThroneRush parentActivity = null;
	
	boolean shown = false;
	
	/**
	 * Keeps the activity so later UI work can run on its thread, then calls the native onCreate
	 * before any ad is requested.
	 */
	public NativeAdHelper(ThroneRush activity) {
		
		parentActivity = activity;
		onCreate();
	}
	
	/**
	 * Only posts the work, so the ad is created and loaded on the UI thread and this returns right
	 * away.
	 */
	public void LoadAd() {

		Logger.Log(Logger.Severity.INFO, "NativeAdHelper", "LoadAd");
		
		parentActivity.runOnUiThread(new Runnable() {
		     public void run() {
		    	 
		    	 doLoadAd();
		    }
		});
	}
	
	private void doLoadAd() {
		
		Logger.Log(Logger.Severity.INFO, "NativeAdHelper", "doLoadAd");
		
		// Detaches the listener from any earlier ad, so its late callbacks do not reach this
		// helper once it is replaced.
		if (nativeAd != null) {
			nativeAd.setAdListener(null);
		}
		nativeAd = new NativeAd(parentActivity, "YOUR_PLACEMENT_ID");
		nativeAd.setAdListener(this);
		nativeAd.loadAd();
	}
	
	private NativeAd nativeAd = null;

	@Override
	public void onAdLoaded(Ad ad) {
	      Logger.Log(Logger.Severity.INFO, "NativeAdHelper", "onAdLoaded");
		
		// Ignores callbacks from an ad that a newer doLoadAd call has since replaced.
		if (ad == nativeAd) {
			
			// Flat pairs of key then value, so the array has 6 entries. A missing icon becomes an
			// empty URL rather than null, while the title and call-to-action values are passed as
			// returned.
			String[] set = new String[6];
			int i = 0;
			set[i++] = "title";
			set[i++] = nativeAd.getAdTitle();
			set[i++] = "CallToAction";
			set[i++] = nativeAd.getAdCallToAction();
			set[i++] = "iconUrl";
			set[i++] = nativeAd.getAdIcon() != null ? nativeAd.getAdIcon().getUrl() : "";
			NativeAdDataReceived(set);
		}
	}

	/**
	 * Receives either the 6-entry key/value array from onAdLoaded or a 0-length array from
	 * onError, which marks a failed load.
	 */
	private native void NativeAdDataReceived(String[] adData);

	@Override
	public void onAdClicked(Ad ad) {
		
	      Logger.Log(Logger.Severity.INFO, "NativeAdHelper", "onAdClicked");
	}

	
	/**
	 * Builds all views on the UI thread and reads the ad held in nativeAd, which must be loaded
	 * first.
	 */
	public void ShowAd() {
		
		parentActivity.runOnUiThread(new Runnable() {
		     public void run() {
		    	 
		    	 WindowManager wm = (WindowManager) parentActivity.getSystemService(Context.WINDOW_SERVICE);
		    	    Display display = wm.getDefaultDisplay();
		    	    DisplayMetrics metrics = new DisplayMetrics();
		    	    display.getMetrics(metrics);
		    	    // Both sides are 60% of the screen and truncated to int. For example, a
		    	    // 1000x2000 screen gives 600x1200.
		    	    int dialogWidth = (int) (metrics.widthPixels * 0.6);
		    	    int dialogHeight = (int) (metrics.heightPixels * 0.6);
		    	
		    	
		         LayoutInflater inflater = (LayoutInflater) parentActivity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		    	 View adView = inflater.inflate(R.layout.ad_unit, null);
		    	 
		    	 TextView nativeAdTitle = (TextView) adView.findViewById(R.id.nativeAdTitle);
		         if (nativeAdTitle != null) {
		              nativeAdTitle.setText(nativeAd.getAdBody());
		         }
		    	
		    	
		    	
		    	 ImageView nativeAdIcon = (ImageView) adView.findViewById(R.id.nativeAdIcon);
		        
		         TextView nativeAdTitle1 = (TextView) adView.findViewById(R.id.nativeAdTitle);
		         TextView nativeAdBody = (TextView) adView.findViewById(R.id.nativeAdBody);
		         MediaView nativeAdMedia = (MediaView) adView.findViewById(R.id.nativeAdMedia);
		         TextView nativeAdSocialContext = (TextView) adView.findViewById(R.id.nativeAdSocialContext);
		         Button nativeAdCallToAction = (Button) adView.findViewById(R.id.nativeAdCallToAction);
		         nativeAdCallToAction.setHighlightColor(Color.TRANSPARENT);
		         RatingBar nativeAdStarRating = (RatingBar) adView.findViewById(R.id.nativeAdStarRating);
		         // Setting the Text.
		         
		         if (nativeAd.getAdSocialContext() != null) {
		        	 nativeAdSocialContext.setText(nativeAd.getAdSocialContext());
		         }
		         // With no call-to-action text the button is hidden, not left showing its layout
		         // default.
		         if (nativeAd.getAdCallToAction() != null) {
		        	 nativeAdCallToAction.setText(nativeAd.getAdCallToAction());
		        	 nativeAdCallToAction.setVisibility(View.VISIBLE);
		         } else {
		        	 nativeAdCallToAction.setVisibility(View.GONE);
		         }
		         // When the title is null, the view keeps the body text set into it earlier.
		         if (nativeAd.getAdTitle() != null) {
		        	 nativeAdTitle1.setText(nativeAd.getAdTitle());
		         }
		         if (nativeAd.getAdBody() != null) {
		        	 nativeAdBody.setText(nativeAd.getAdBody());
		         }

		         // Downloading and setting the ad icon.
		         if (nativeAd.getAdIcon() != null) {
		        	 NativeAd.Image adIcon = nativeAd.getAdIcon();
		        	 nativeAd.downloadAndDisplayImage(adIcon, nativeAdIcon);
		         }

		         // Sizing and setting the cover image.
		         if (nativeAd.getAdCoverImage() != null) {
		             NativeAd.Image adImage = nativeAd.getAdCoverImage();
		             int width = adImage.getWidth();
		             int height = adImage.getHeight();
		             // Scale factors to fit the cover within dialogWidth and half of dialogHeight.
		             double wMult = (double)dialogWidth / (double)width;
		             // dialogHeight / 2 uses integer division before the cast.
		             double hMult = (double)(dialogHeight / 2) / (double)height;
		             // The smaller factor keeps the aspect ratio. With a 600x1200 dialog and a
		             // 400x800 image, wMult is 1.5 and hMult is 0.75, so the image becomes 300x600
		             // with 150-pixel side margins.
		             double mult = Math.min(wMult, hMult);
		             int fitWidth = (int) (width * mult);
		             int fitHeight = (int)(height * mult);
		            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(fitWidth, fitHeight);
		             // Centres the scaled cover with equal left and right margins. This is half of
		             // the width left over inside dialogWidth.
		             int marginWidth = (int) ((dialogWidth - width * mult) * 0.5);
		            p.setMargins(marginWidth, 0, marginWidth, 0);
		            nativeAdMedia.setLayoutParams(p);
		            nativeAdMedia.setNativeAd(nativeAd);
		         }


		         // Setting the Rating and the Rating Bar.
		         NativeAd.Rating adRating = nativeAd.getAdStarRating();
		         // A rating scale of 5 with value 4.3 shows 5 stars, 4.3 of them filled, and with
		         // no rating the bar is hidden.
		         if (adRating != null) {
		            nativeAdStarRating.setVisibility(View.VISIBLE);
		             nativeAdStarRating.setNumStars((int)adRating.getScale());
		             nativeAdStarRating.setRating((float) adRating.getValue());
		         } else {
		             nativeAdStarRating.setVisibility(View.GONE);
		         }
		         
		         
		         // The width is fixed at dialogWidth and the height wraps its content, so the
		         // cover height sets most of the size.
		         final Dialog dialog = new Dialog(parentActivity, R.style.cust_dialog);
					ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(dialogWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
					dialog.setContentView(adView, params);

		         // Lets the ad SDK track views and clicks on the whole inflated layout.
		         nativeAd.registerViewForInteraction(adView);
		         dialog.setTitle(Html.fromHtml("<big><big><font color='"+"#Feedbd"+"'>" 
							+ nativeAd.getAdTitle() + "</font></big></big>"));
					dialog.show();      		         
		    }
		});
		
	}

	/**
	 * Drops the failed ad and clears the field, so a later ShowAd has no ad to read until LoadAd
	 * runs again.
	 */
	@Override
	public void onError(Ad ad, AdError error) {
		
		nativeAd.setAdListener(null);
		nativeAd.unregisterView();
		nativeAd = null;
		
		Logger.Log(Logger.Severity.INFO, "NativeAdHelper", "onError: code = " + error.getErrorCode() + ", msg = " + error.getErrorMessage());
        
        // An empty array tells the native side the load failed, unlike the 6-entry success array.
        String[] set = new String[0];
		NativeAdDataReceived(set);
	}
	
    /**
     * Called once from the constructor.
     */
    native void onCreate();
}
