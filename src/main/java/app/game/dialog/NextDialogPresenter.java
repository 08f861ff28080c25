/*
 * Ad callback for a GiftTicketDialog: showDialog stores it, giveReward adds computeAdsValue as
 * stars and hides the waiting view and bottom ads, and onAdFinished shows the message as an ad
 * error. showDialog must run first.
 */
package app.game.dialog;

import android.app.Dialog;

import app.ads.AdCallback;
import app.player.PlayerProfile;

import com.brivavex.games.namefamily.ui.component.GiftTicketDialog;

/**
 * A dialog of any other class passed to showDialog fails the cast with ClassCastException.
 */
public class NextDialogPresenter implements AdCallback {
    private GiftTicketDialog dialog;

    @Override
    public void showDialog(Dialog dialog) {
        this.dialog = (GiftTicketDialog) dialog;
    }

    @Override
    public void giveReward(String message) {
        PlayerProfile.getInstance().addStars(dialog.computeAdsValue(), true);
        dialog.hideWaitingAndBottomAds();
    }

    @Override
    public void onAdFinished(String message) {
        dialog.showAdError(message);

    }
}
