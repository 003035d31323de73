/*
 * Shows a two-step rating prompt. The first dialog has a star bar, and its OK button becomes
 * usable only after a rating above zero. A rating of exactly 5 is reported to native code and
 * opens the store page. A lower rating opens a feedback dialog instead, whose text is reported
 * together with the rating. The static rate field carries the rating from the first dialog to the
 * second, and DialogInstance always points at the most recently shown dialog.
 */
package com.selsatro.bftlib;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

public class NewAppRater 
{	
	/**
	 * Static, so it is shared by all invocations; it is overwritten each time OK is pressed.
	 */
	private static float rate = 0;
	public native static void userFeedbackCallback(String feedback, int rating);
	public static AlertDialog DialogInstance = null;
    
	/// strTitle, strSubtitle, strOk, strCancel, strEnterFeedback
	public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, String strTitle, String strSubtitle, final String strOk, String strCancel, final String strEnterFeedback)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);                

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.rate_layout, null);          

		TextView textView = (TextView)view.findViewById(R.id.textViewSubtitle);
		if(textView != null)
			textView.setText(strSubtitle);
		
		final String APP_PNAME = mContext.getPackageName();
		
		AlertDialog dialog = builder.setView(view)
		.setTitle(strTitle)
		.setPositiveButton(strOk, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int which) 
			{
				RatingBar ratingBar = (RatingBar)((AlertDialog)dialog).findViewById(R.id.ratingBar);
				if(ratingBar != null)
				{
					rate = ratingBar.getRating();
					// Only an exact 5 goes to the store. For example, 4.5 opens the feedback
					// dialog, which later reports the rating as 4.
					if(ratingBar.getRating() == 5)
					{
						userFeedbackCallback("", 5);
						try
						{
							mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
						}
						catch(ActivityNotFoundException e)
						{
							// No store app is installed, so there is nothing to open.
						}
 					}
					else
					{
						showFeedbackDialog(mContext, editor, strEnterFeedback, strOk);
					}
				}
			}
		})

		  

		.setNegativeButton(strCancel, new DialogInterface.OnClickListener() 
		{
			// Cancel sends no callback; the dialog just closes.
			public void onClick(DialogInterface dialog, int whichButton) 
			{
			}
		}).create();     
		
		dialog.setOnShowListener(new DialogInterface.OnShowListener() 
		{
            @Override
            public void onShow(final DialogInterface dialogInterface) 
            {
                AlertDialog dialog = (AlertDialog) dialogInterface;
                Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
                // OK starts disabled and is enabled on the first positive rating. Nothing disables
                // it again.
                b.setEnabled(false);
                RatingBar ratingBar = (RatingBar)dialog.findViewById(R.id.ratingBar);
                if(ratingBar != null)
	                ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
	                	public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) 
	                	{
	                		if (rating > 0) 
	                		{
								AlertDialog dialog = (AlertDialog) dialogInterface;
								Button b = dialog.getButton(AlertDialog.BUTTON_POSITIVE);
								b.setEnabled(true);
							}
	                	}
	                });
            }
        });
		DialogInstance = dialog;
		dialog.show();      
	}	
	
	private static void showFeedbackDialog(final Context mContext, final SharedPreferences.Editor editor, String strTitle, String strOk) 
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
		builder.setCancelable(false);                

		LayoutInflater inflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View view = inflater.inflate(R.layout.feedback_layout, null);                   
		AlertDialog dialog = builder.setView(view).setTitle(strTitle).setPositiveButton(strOk, new DialogInterface.OnClickListener() 
		{
			public void onClick(DialogInterface dialog, int whichButton) 
			{
				EditText editText = (EditText)((AlertDialog)dialog).findViewById(R.id.editText);                             
				// Empty feedback sends no callback at all. The cast truncates, so a rate of 3.5 is
				// reported as 3.
				if(editText != null && editText.getText().length() > 0)
					userFeedbackCallback(editText.getText().toString(), (int)rate);
			}
		}).create();   
		DialogInstance = dialog;
		dialog.show();
	}	
}
