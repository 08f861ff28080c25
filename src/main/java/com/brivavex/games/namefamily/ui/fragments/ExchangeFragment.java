/*
 * Converts the player's stars into coins at three fixed rates, one per tappable box in the store
 * layout. onCreateView reads the star and coin balances once from the shared PlayerProfile, gives
 * each box a listener holding its price and reward, and makes the activity's more button act as
 * back. A tap checks the cached star balance. On success it writes both balances, saves the
 * profile, refreshes the header, logs the exchange and leaves the screen; otherwise it shows a
 * coloured snackbar and logs an exception.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import androidx.core.content.ContextCompat;

import app.player.PlayerProfile;
import app.player.exception.HardToSoftCurrencyExchangeException;
import b.d.b.a.util.EmptyCheck;

import com.brivavex.games.common.android.App;
import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.HashMap;
import java.util.Map;

public class ExchangeFragment extends TrackedFragment {

    private Context context;
    private MainActivity mainActivity;
    /**
     * Balances captured when the view is built; each exchange computes the new totals from these
     * values rather than reading the profile again.
     */
    private int hardCurrency;
    private int softCurrency;

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle bundle) {
        final View rootView = inflater.inflate(R.layout.gig_box_in_store, container, false);
        context = rootView.getContext();
        mainActivity = (MainActivity) getActivity();
        // Closes a dialog still open from the previous screen so it doesn't sit over the store.
        if(EmptyCheck.isNotNull(mainActivity.currentDialog))
            mainActivity.currentDialog.dismiss();

        mainActivity.showProfileHeader(true, false);
        mainActivity.setProfileEnabled(false);

        mainActivity.showBackButton();
        // While this screen is shown, the activity's more button acts as the back action.
        mainActivity.moreButton.setOnClickListener(new BackClickListener());

        final PlayerProfile player = PlayerProfile.getInstance();
        final View gigBox_1 = rootView.findViewById(R.id.gig_box_1);
        final View gigBox_2 = rootView.findViewById(R.id.gig_box_2);
        final View gigBox_3 = rootView.findViewById(R.id.gig_box_3);
        hardCurrency = player.getStars();
        softCurrency = player.getCoins();
        // Box 1 costs 1 star for 10 coins, box 2 costs 10 for 120 and box 3 costs 100 for 1500, so
        // larger boxes give more coins per star.
        gigBox_1.setOnClickListener(new ExchangeClickListener(player, 1, 10));
        gigBox_2.setOnClickListener(new ExchangeClickListener(player, 10, 120));
        gigBox_3.setOnClickListener(new ExchangeClickListener(player, 100, 1500));

        // Hides a keyboard left open by the previous screen.
        final InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }

    private class BackClickListener implements View.OnClickListener {

        @Override
        public void onClick(final View v) {
            mainActivity.onBackPressed();
        }
    }

    /**
     * One listener per box, fixed at creation to that box's star price and coin reward.
     */
    private class ExchangeClickListener implements View.OnClickListener {
        private PlayerProfile playerData;
        private int hardPrice;
        private int softReward;

        private ExchangeClickListener(final PlayerProfile playerData, final int hardPrice, final int softReward) {
            this.playerData = playerData;
            this.hardPrice = hardPrice;
            this.softReward = softReward;
        }

        @Override
        public void onClick(final View v) {
            // A balance equal to the price is enough. With 10 stars, box 2 succeeds and leaves 0.
            // With 9 stars it takes the error path and changes nothing.
            final Boolean isSucceed = hardCurrency >= hardPrice;
            if (isSucceed) {
                // Example: 15 stars and 200 coins, tapping box 2, gives 5 stars and 320 coins.
                playerData.setStars(hardCurrency - hardPrice);
                playerData.setCoins(softCurrency + softReward);
                // Runs before the analytics event, so the profile is saved and the screen popped
                // even if logging fails.
                onExchangeSuccess(playerData);
                final Map<String, String> currencyParams = new HashMap<>();
                currencyParams.put("hardCurrency", hardPrice + "");
                currencyParams.put("softCurrency", softReward + "");
                currencyParams.put("debug", "false");
                App.getInstance().logEvent("currency", "exchange", "success", currencyParams);
            }
            else {
                showNotEnoughCurrency(context, hardPrice, softReward);
            }
        }
    }

    /**
     * Colours the whole error string in the hard-currency colour and shows it as a snackbar. It
     * also reports the attempted price and reward to the app's exception log.
     */
    public void showNotEnoughCurrency(Context context, final int hardPrice, final int softReward) {
        String exchangeError = context.getString(R.string.HARD_CURRENCY_IS_NOT_ENAUGH_EXCEPTION);
        Spannable spannableText = new SpannableString(exchangeError);
        spannableText.setSpan(new ForegroundColorSpan(ContextCompat.getColor(mainActivity, R.color.hard_color)), 0, exchangeError.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mainActivity.showSnackbar(spannableText);
        App.getInstance().logException(new HardToSoftCurrencyExchangeException(hardPrice, softReward));
    }

    /**
     * Saves the updated profile, then refreshes the header with the current ready state. It
     * confirms with a long toast and leaves through the activity's back action.
     */
    public void onExchangeSuccess(final PlayerProfile player) {
        player.save();
        mainActivity.updateProfileHeader(PlayerProfile.isReady());
        Toast.makeText(getContext(), R.string.convert_successful, Toast.LENGTH_LONG).show();
        mainActivity.onBackPressed();
    }

    @Override
    protected String getScreenName() {
        // Tracking reports this screen under this string, not under the class name.
        return "GigBoxInStoreFragment";
    }
}
