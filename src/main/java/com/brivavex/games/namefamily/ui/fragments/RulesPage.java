/*
 * Shows the game rules from an HTML string resource, turns on the activity's back button and
 * profile header, and hides the soft keyboard.
 */
package com.brivavex.games.namefamily.ui.fragments;

import android.content.Context;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.component.NameFamilyTextView;

public class RulesPage extends BaseFragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.rules_page, container, false);
        NameFamilyTextView ruleTextView = view.findViewById(R.id.rules_page_text_view);
        // Html.fromHtml renders the tags in the rules string as styled text instead of showing
        // them literally.
        ruleTextView.setText(Html.fromHtml(getString(R.string.rules_text)));
        MainActivity mainActivity = (MainActivity) getActivity();
        mainActivity.showBackButton();
        mainActivity.showProfileHeader(true,false);
        InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Hides any keyboard left open by the previous page.
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);
        return view;
    }

}
