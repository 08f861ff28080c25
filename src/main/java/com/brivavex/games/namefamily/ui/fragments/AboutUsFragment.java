/*
 * Shows the About page: the about text is rendered from HTML with tappable links, and the host
 * MainActivity is told to show its back button and profile header. It also hides the soft
 * keyboard, so no keyboard left over from earlier stays over the page.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

public class AboutUsFragment extends BaseFragment {

    private MainActivity activity;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState){
        View rootView = inflater.inflate(R.layout.about_us_page, container, false);
        NameFamilyTextView aboutUsTextView = rootView.findViewById(R.id.about_us_text_view);
        aboutUsTextView.setText(Html.fromHtml(getString(R.string.about_us_text)));
        // LinkMovementMethod makes the links in the rendered HTML respond to taps.
        aboutUsTextView.setMovementMethod(LinkMovementMethod.getInstance());
        aboutUsTextView.setLinksClickable(true);

        // The cast requires the fragment to be hosted by MainActivity.
        activity = (MainActivity) getActivity();
        activity.showBackButton();
        activity.showProfileHeader(true, false);
        InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
        return rootView;
    }
}
