/*
 * Store screen that sets the activity header for the store, fills each pack's price label from
 * string resources and links each pack layout to a purchase. onCreateView does all the wiring.
 * Five layouts each start a purchase for a fixed PackSize through the activity, while the gig box
 * layout opens the exchange fragment in the main container, which can be left with back.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.FragmentTransaction;

import base.games.shared.core.util.NumberFormatter;
import base.games.shared.core.util.ValidationUtils;
import base.games.shared.core.util.text.DigitConverter;
import app.pack.PackSize;

import com.brivavex.games.common.ui.TrackedFragment;
import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

import java.util.ArrayList;

public class StoreFragment extends TrackedFragment {

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View result = inflater.inflate(R.layout.store, container, false);
        activity = (MainActivity) getActivity();
        // Closes any dialog the activity still has open before the store appears.
        if (ValidationUtils.isNotNull(activity.currentDialog)) {
            activity.currentDialog.dismiss();
        }

        // Shows the profile header with the profile disabled and a back button.
        activity.showProfileHeader(true, false);
        activity.setProfileEnabled(false);
        activity.showBackButton();

        View gigBoxLayout = result.findViewById(R.id.gig_box);
        View pencilCaseLayout = result.findViewById(R.id.pencil_case);
        View pencilPackLayout = result.findViewById(R.id.pencil_pack);
        View mugLayout = result.findViewById(R.id.mug_layout);
        View backPackLayout = result.findViewById(R.id.back_pack);
        View boxLayout = result.findViewById(R.id.box_layout);

        setPriceText(result, R.string.back_pack_price_txt, R.id.back_pack_price);
        setPriceText(result, R.string.pencil_case_price_txt, R.id.pencil_case_price);
        setPriceText(result, R.string.pencil_pack_price_txt, R.id.pencil_pack_price);
        setPriceText(result, R.string.mug_price_txt, R.id.mug_price);
        setPriceText(result, R.string.back_pack_price_txt, R.id.back_pack_price);
        setPriceText(result, R.string.box_price_txt, R.id.box_price);


        // The gig box opens a separate exchange screen rather than buying a pack.
        gigBoxLayout.setOnClickListener(new GigBoxClickListener());
        // Each layout is bound to one PackSize, running from Items_6 for the pencil case to
        // Items_100 for the box.
        pencilCaseLayout.setOnClickListener(new ItemTypeClickListener(PackSize.Items_6));
        pencilPackLayout.setOnClickListener(new ItemTypeClickListener(PackSize.Items_12));
        mugLayout.setOnClickListener(new ItemTypeClickListener(PackSize.Items_24));
        backPackLayout.setOnClickListener(new ItemTypeClickListener(PackSize.Items_48));
        boxLayout.setOnClickListener(new ItemTypeClickListener(PackSize.Items_100));

        // Hides any keyboard left open by the previous screen.
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);

        return result;

    }

    /**
     * Reads the price from a string resource, formats it with NumberFormatter's default pattern,
     * converts its digits with DigitConverter, then appends the price-format string.
     */
    public void setPriceText(View result, Integer priceStringId, Integer viewId) {
        NameFamilyTextView priceText = result.findViewById(viewId);
        priceText.setText(DigitConverter.toPersianDigits(NumberFormatter.formatWithDefaultPattern(getString(priceStringId))) + getString(R.string.price_format_txt));
    }

    @Override
    protected String getScreenName() {
        // Name reported for this screen by TrackedFragment.
        return "StoreFragment";
    }

    private class GigBoxClickListener implements View.OnClickListener {

        @Override
        public void onClick(View view) {

            // Whether the instance is new does not matter here, so a throwaway list is passed; the
            // fragment registered under this key must be an ExchangeFragment, or the cast throws.
            ExchangeFragment fragment = (ExchangeFragment) activity.getOrCreateFragment("GigBoxInStoreFragment", new ArrayList<>());
            FragmentTransaction transaction = activity.getSupportFragmentManager().beginTransaction();

            transaction.replace(R.id.fragment_container, fragment, "gigBoxInStoreFragment");
            // Pressing back from the exchange screen returns to the store.
            transaction.addToBackStack("storeFragment");
            transaction.commit();
        }
    }

    private class ItemTypeClickListener implements View.OnClickListener {

        private PackSize itemType;

        private ItemTypeClickListener(PackSize itemType) {
            this.itemType = itemType;
        }

        @Override
        public void onClick(View view) {
            // The activity carries out the purchase for this pack size.
            activity.purchasePack(itemType);

        }
    }
}
