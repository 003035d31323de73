/*
 * Drives the rate-the-app dialog through its branches. A rating of 1 to 4 stars leads to a
 * feedback dialog whose text is reported with the rating. Five stars reports an empty text and
 * opens the store page, even when nothing can open it. At zero stars the OK button stays disabled.
 */
package com.selsatro.bft;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Looper;
import android.widget.EditText;
import android.widget.RatingBar;

import com.selsatro.bftfb.FacebookActivity;
import com.selsatro.shadows.NativeCalls;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NewAppRaterTest {
    private Activity game;

    /**
     * Each call builds a fresh activity into the game field, so tests that read game must call
     * this first.
     */
    private AlertDialog showRateDialog() {
        game = Robolectric.buildActivity(FacebookActivity.class).setup().get();
        NewAppRater.showRateDialog(game, game.getSharedPreferences("rate", 0).edit(), "Rate us", "Like it?",
                "OK", "Later", "Tell us why");
        shadowOf(Looper.getMainLooper()).idle();
        // NewAppRater keeps the dialog it is currently showing in a static field, which is how the
        // test reaches it.
        return NewAppRater.DialogInstance;
    }

    @Test
    public void lowRatingAsksForFeedbackAndReportsIt() {
        NativeCalls.clear();
        AlertDialog rate = showRateDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(3);
        // Any non-zero rating enables OK; at zero it is disabled, as the last test checks.
        assertTrue(rate.getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // After OK at three stars, the same static field now holds the feedback dialog rather than
        // the rating dialog.
        AlertDialog feedback = NewAppRater.DialogInstance;
        ((EditText) feedback.findViewById(R.id.editText)).setText("too hard");
        feedback.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The callback arguments are the feedback text, then the star count.
        assertArrayEquals(new Object[] {"too hard", 3}, NativeCalls.last("j2nUserFeedbackCallback").args);
    }

    @Test
    public void fiveStarsReportAndOpenTheStore() {
        NativeCalls.clear();
        AlertDialog rate = showRateDialog();
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        // At five stars no feedback is asked for, so the text argument is empty, and a market:
        // link for this package is started.
        assertArrayEquals(new Object[] {"", 5}, NativeCalls.last("j2nUserFeedbackCallback").args);
        assertEquals("market://details?id=" + game.getPackageName(),
                shadowOf(game).getNextStartedActivity().getDataString());
    }

    @Test
    public void fiveStarsWithNoStoreAppStillReport() {
        NativeCalls.clear();
        AlertDialog rate = showRateDialog();
        // No app on the device handles a market: link.
        shadowOf(game.getApplication()).checkActivities(true);
        ((RatingBar) rate.findViewById(R.id.ratingBar)).setRating(5);
        // Even when the store intent cannot be resolved, the rating is still reported.
        rate.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        assertArrayEquals(new Object[] {"", 5}, NativeCalls.last("j2nUserFeedbackCallback").args);
    }

    @Test
    public void okIsDisabledAtRatingZero() {
        // A freshly shown dialog has no rating, so OK starts disabled.
        assertFalse(showRateDialog().getButton(AlertDialog.BUTTON_POSITIVE).isEnabled());
    }
}
