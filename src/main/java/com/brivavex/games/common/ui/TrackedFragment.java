package com.brivavex.games.common.ui;

import androidx.fragment.app.Fragment;

import com.brivavex.games.common.android.App;

public abstract class TrackedFragment extends Fragment {

    protected abstract String getScreenName();

    /**
     * Reports getScreenName() to App each time onResume() runs, so subclasses must supply a screen name.
     */
    @Override
    public void onResume() {
        super.onResume();
        App.getInstance().trackScreen(getScreenName());
    }

}
