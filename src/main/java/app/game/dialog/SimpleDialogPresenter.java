/*
 * Ad callback for a GiftDialog: showDialog stores it, giveReward only refreshes it, and
 * onAdFinished shows the message as an ad error. showDialog must run before either.
 */
package app.game.dialog;

import android.app.Dialog;

import app.ads.AdCallback;

import com.brivavex.games.namefamily.ui.component.GiftDialog;

public class SimpleDialogPresenter implements AdCallback {

    private GiftDialog dialog;

    @Override
    public void showDialog(Dialog dialog) {
        this.dialog = (GiftDialog) dialog;
    }

    @Override
    public void giveReward(String message) {
        dialog.refreshDialog();
    }

    @Override
    public void onAdFinished(String message) {
        dialog.showAdError(message);
    }
}
