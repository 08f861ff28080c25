/*
 * Text view that applies a font from its XML attribute, defaulting to "iran_sans", and converts
 * its initial text to Persian digits. Both steps happen only in the constructors, so text set
 * later through setText is shown exactly as given.
 */
package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.ui.R;

public class NameFamilyTextView extends AppCompatTextView {

    //----------------------------
    //      C O N S T R U C T O R
    //----------------------------

    public NameFamilyTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public NameFamilyTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }



    //----------------------------
    //          M E T H O D S
    //----------------------------


    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NameFamilyTextView);
        String font = a.getString(0);
        if (EmptyCheck.isBlank(font)) {
            font = "iran_sans";
        }
        a.recycle();
        setTypeface(FontUtil.getTypeface(context, font));
        // Runs after the font is applied, so the layout's text, including any Latin digits, is
        // rewritten once at inflation.
        setText(PersianDigits.toPersianDigits(getText().toString()));
    }
}
