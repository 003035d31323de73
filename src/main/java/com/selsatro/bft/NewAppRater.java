/*
 * Shows a rating dialog and reports the user's answer to native code. The OK button stays disabled
 * until a rating above zero is chosen. A full five stars sends an empty text with 5 to native,
 * then tries to open the app's store page. Any lower rating opens a second dialog, and its OK
 * sends the typed text with the stored rating. The static rate links the two dialogs, and
 * DialogInstance holds whichever dialog was shown last.
 */
package com.selsatro.bft;

import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import org.cocos2dx.lib.Cocos2dxHelper;

public class NewAppRater {
    /**
     * Overwritten by each dialog shown here, so after a low rating it refers to the feedback
     * dialog, not the rating dialog.
     */
    public static AlertDialog DialogInstance;
    /**
     * Written by the rating dialog's OK click and read later by the feedback dialog. This order
     * holds because the feedback dialog only opens from that click.
     */
    private static float rate;

    public static void showRateDialog(final Context mContext, final SharedPreferences.Editor editor, String title,
                                      String subtitle, String strOk, String cancelText, final String strEnterFeedback) {

        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        // Not cancelable, so the back key or a touch outside cannot dismiss it; only its buttons
        // close it.
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.rate_layout, null);
        TextView txtSubtitle = (TextView) content.findViewById(R.id.textViewSubtitle);
        if (txtSubtitle != null)
            txtSubtitle.setText(subtitle);

        final String APP_PNAME = mContext.getPackageName();// package name of the app

        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                // The rating bar is in the inflated content view, so it is looked up through the
                // dialog that was clicked.
                RatingBar rateBar = (RatingBar) ((AlertDialog) dialog).findViewById(R.id.ratingBar);
                if (rateBar != null) {
                    rate = rateBar.getRating();

                    // This is an exact float comparison, so only a full 5 takes the store path;
                    // for example, 4.5 opens the feedback dialog.
                    if (rateBar.getRating() == 5) {
                        // The native callback is posted to the GL thread rather than called on the
                        // UI thread that runs this click.
                        Cocos2dxHelper.runOnGLThread(new Runnable() {
                            @Override
                            public void run() {
                                j2nUserFeedbackCallback("", 5);
                            }
                        });
                        // Uses a market: URI. On a device with no app that handles it,
                        // startActivity throws, and that is caught here.
                        try {
                            mContext.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + APP_PNAME)));
                        } catch (ActivityNotFoundException e) {
                            // No store app is installed, so there is nothing to open.
                        }
                    } else {
                        // strEnterFeedback becomes the feedback dialog's title and strOk its
                        // button text.
                        showFeedbackDialog(mContext, editor, strEnterFeedback, strOk);
                    }
                }
            }
        };

        DialogInterface.OnClickListener negativeButtonClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {
            }
        };

        final AlertDialog dialog = builder
                .setView(content)
                .setTitle(title)
                .setPositiveButton(strOk, positiveButtonClick)
                .setNegativeButton(cancelText, negativeButtonClick)
                .create();

        // The buttons can only be fetched after the dialog is shown, so disabling and enabling
        // them is done in this listener.
        dialog.setOnShowListener(new DialogInterface.OnShowListener() {
            @Override
            public void onShow(DialogInterface d) {
                final AlertDialog alertDialog = ((AlertDialog) d);
                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(false);

                RatingBar rateBar = (RatingBar) alertDialog.findViewById(R.id.ratingBar);
                if (rateBar != null) {
                    rateBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {
                            // Once enabled, the button stays enabled for the rest of the dialog's
                            // life.
                            if (rating > 0) {
                                alertDialog.getButton(AlertDialog.BUTTON_POSITIVE).setEnabled(true);
                            }
                        }
                    });
                }
            }
        });
        DialogInstance = dialog;
        dialog.show();
    }

    private static void showFeedbackDialog(final Context context, final SharedPreferences.Editor editor, String title,
                                           String okText) {

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setCancelable(false);

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View content = inflater.inflate(R.layout.feedback_layout, null);

        DialogInterface.OnClickListener positiveButtonClick = new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog, int which) {

                final EditText editText = (EditText) ((AlertDialog) dialog).findViewById(R.id.editText);
                // With empty text nothing is sent, but the dialog still closes.
                if (editText != null && editText.getText().length() > 0) {
                    Cocos2dxHelper.runOnGLThread(new Runnable() {
                        @Override
                        public void run() {
                            // The cast truncates the rating, so 3.5 stars is sent as 3.
                            j2nUserFeedbackCallback(editText.getText().toString(), (int) rate);
                        }
                    });
                }
            }
        };

        AlertDialog dlg = builder
                .setView(content)
                .setTitle(title)
                .setPositiveButton(okText, positiveButtonClick)
                .create();
        DialogInstance = dlg;
        dlg.show();
    }

    public static native void j2nUserFeedbackCallback(String str, int ratingValue);
}
