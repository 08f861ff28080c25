/*
 * Shows the help text, stored as an HTML string resource, in a text view. It also shows the
 * activity's back button and profile header, and hides any open keyboard.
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

public class HelpFragment extends BaseFragment {
    private MainActivity mainActivity;
    private NameFamilyTextView helpTextView;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.help_page, container, false);

        helpTextView = rootView.findViewById(R.id.help_page_text_view);
        // Markup in the string resource is rendered as styling, not shown as raw tags.
        helpTextView.setText(Html.fromHtml(getString(R.string.help_text)));

        mainActivity = ((MainActivity)getActivity());
        mainActivity.showBackButton();
        mainActivity.showProfileHeader(true, false);

        // Hides a keyboard left open by the previous screen, since the help page has no input.
        final InputMethodManager inputMethodManager = (InputMethodManager) mainActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(mainActivity.getWindow().getDecorView().getWindowToken(), 0);

        return rootView;
    }
}
