package com.brivavex.games.namefamily.ui.activity;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.TextView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.Screens;

import app.pack.PackSize;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The market's stand-in ends every purchase flow unpaid, as cancelled by the user, so the store's
 * purchase shows the cancelled message.
 */
@RunWith(RobolectricTestRunner.class)
public class PurchaseTest {

    @Test
    public void aPurchaseEndsUnpaidWithItsMessage() {
        Screens.runTasksInline();
        // The splash builds the database that MainActivity reads.
        Screens.launch(SplashScreen.class, null);
        Screens.wait(4000);
        MainActivity activity = Screens.launch(MainActivity.class, null);

        activity.purchasePack(PackSize.Items_6);

        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView message = dialog.findViewById(R.id.txt_dialog);
        assertEquals(activity.getString(R.string.BILLING_RESPONSE_RESULT_USER_CANCELED_EXCEPTION),
                message.getText().toString());
    }
}
