/*
 * In onCreate, looks up the write page through MainActivity and hands that page's answers to a
 * RoundResultAdapter in a vertical list. It also gives the dialog one close button. The window is
 * made transparent and full width only after the content view is set.
 */
package com.brivavex.games.namefamily.ui.component;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brivavex.games.namefamily.R;
import com.brivavex.games.namefamily.ui.activity.MainActivity;
import com.brivavex.games.namefamily.ui.adapter.RoundResultAdapter;
import com.brivavex.games.namefamily.ui.fragments.NameFamilyWriteFragment;

import java.util.ArrayList;

/**
 * The current player's round in detail: one row per category with the player's answer, from the
 * write page, and its score, from RoundResultAdapter. context must be the MainActivity.
 */
public class RoundResultDialog extends Dialog {

    private final Context context;

    public RoundResultDialog(Context context) {
        super(context);
        this.context = context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_round_result);

        // Any context other than MainActivity throws ClassCastException here. The second cast
        // relies on this name giving a NameFamilyWriteFragment. The states list is never read
        // afterwards.
        NameFamilyWriteFragment writeFragment = (NameFamilyWriteFragment) ((MainActivity) context)
                .getOrCreateFragment("NameFamilyWritePageFragment", new ArrayList<String>());

        RecyclerView resultList = findViewById(R.id.round_result_dialog_recycler_view);
        resultList.setLayoutManager(new LinearLayoutManager(context));
        // getAnswers is called once, in onCreate, and what it returns at that moment is what the
        // adapter gets.
        resultList.setAdapter(new RoundResultAdapter(context, writeFragment.getAnswers()));

        NameFamilyButton closeButton = findViewById(R.id.round_result_dialog_close_button);
        closeButton.setText(R.string.alert_dialog_ok);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoundResultDialog.this.dismiss();
            }
        });

        // Null-checked because getWindow may return null. MATCH_PARENT width with WRAP_CONTENT
        // height makes the dialog as wide as the screen and only as tall as its content.
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawableResource(android.R.color.transparent);
            window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
        }
    }
}
