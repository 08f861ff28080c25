/*
 * Receives ad events from AdManager: dialogs to show, rewards and finish reasons.
 */
package app.ads;

import android.app.Dialog;

public interface AdCallback {
    void showDialog(Dialog dialog);

    void giveReward(String amount);

    void onAdFinished(String reason);
}
