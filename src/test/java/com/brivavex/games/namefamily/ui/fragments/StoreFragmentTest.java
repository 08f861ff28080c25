package com.brivavex.games.namefamily.ui.fragments;

import static org.junit.Assert.assertEquals;

import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;

import java.util.ArrayList;
import java.util.Locale;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The store shows each pack's price grouped in thousands, in Persian digits, with its currency.
 */
@RunWith(RobolectricTestRunner.class)
public class StoreFragmentTest {

    @Test
    public void showsPricesGroupedInPersianDigits() {
        Locale.setDefault(Locale.US);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        Fragment store = activity.getOrCreateFragment("StoreFragment", new ArrayList<String>());
        activity.getSupportFragmentManager().beginTransaction()
                .replace(R.id.fragment_container, store, "storeFragment").commitNow();

        long price = Long.parseLong(activity.getString(R.string.back_pack_price_txt));
        TextView priceText = store.getView().findViewById(R.id.back_pack_price);
        assertEquals(PersianDigits.toPersianDigits(String.format(Locale.US, "%,d", price))
                + activity.getString(R.string.price_format_txt), priceText.getText().toString());
    }
}
