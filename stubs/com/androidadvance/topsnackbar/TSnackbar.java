// Stand-in for TSnackbar (a snackbar shown at the top), which is not served here: a small
// replacement that shows a message at the top of the given view's frame for the given duration.
package com.androidadvance.topsnackbar;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.brivavex.games.namefamily.R;

public class TSnackbar {

    public static final int LENGTH_SHORT = -1;
    public static final int LENGTH_LONG = 0;

    private final ViewGroup parent;
    private final FrameLayout view;
    private final int duration;

    private TSnackbar(ViewGroup parent, CharSequence text, int duration) {
        this.parent = parent;
        this.duration = duration;
        view = new FrameLayout(parent.getContext());
        int padding = (int) (12 * parent.getResources().getDisplayMetrics().density);
        view.setPadding(padding, padding, padding, padding);
        TextView textView = new TextView(parent.getContext());
        textView.setId(R.id.snackbar_text);
        textView.setText(text);
        view.addView(textView);
    }

    /**
     * Shows in the nearest frame at or above the view (for android.R.id.content, the content
     * frame). A duration of -1 is short (1.5 s), 0 is long (2.75 s), and a positive one is in
     * milliseconds.
     */
    public static TSnackbar make(View view, CharSequence text, int duration) {
        while (!(view instanceof FrameLayout) && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        return new TSnackbar((ViewGroup) view, text, duration);
    }

    public View getView() {
        return view;
    }

    /** Shows in place of a message that this frame still shows. */
    public void show() {
        parent.removeView((View) parent.getTag(R.id.snackbar_text));
        parent.setTag(R.id.snackbar_text, view);
        parent.addView(view, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP));
        view.postDelayed(new Runnable() {
            @Override
            public void run() {
                parent.removeView(view);
            }
        }, duration == LENGTH_SHORT ? 1500 : duration == LENGTH_LONG ? 2750 : duration);
    }
}
