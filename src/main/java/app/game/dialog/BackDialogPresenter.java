/*
 * Ad callback for a GiftTicketDialog: showDialog stores the dialog, giveReward credits its score
 * prize as coins and hides the waiting view and top ads, and onAdFinished shows the message as an
 * ad error. showDialog must run first.
 */
package app.game.dialog;

import android.app.Dialog;

import app.ads.AdCallback;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.ui.component.GiftTicketDialog;

/**
 * A dialog of any other class passed to showDialog fails the cast with ClassCastException.
 */
public class BackDialogPresenter implements AdCallback {

    private GiftTicketDialog dialog;

    @Override
    public void showDialog(Dialog dialog) {
        this.dialog = (GiftTicketDialog) dialog;
    }

    @Override
    public void giveReward(String message) {
        PlayerProfile.getInstance().addCoins(dialog.getScorePrizeValue(), true);
        dialog.hideWaitingAndTopAds();
    }

    @Override
    public void onAdFinished(String message) {
        dialog.showAdError(message);
    }
}
