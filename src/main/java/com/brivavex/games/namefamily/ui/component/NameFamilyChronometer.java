/*
 * Chronometer that applies a font from its XML attribute, defaulting to "iran_sans", and converts
 * its initial text to Persian digits. Both steps run once, from each constructor. This class does
 * not convert the time text that the Chronometer writes later as it ticks.
 */
package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.Chronometer;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;
import app.text.persian.PersianDigits;

import com.brivavex.games.namefamily.ui.R;

public class NameFamilyChronometer extends Chronometer {

    //----------------------------
    //      C O N S T R U C T O R
    //----------------------------

    public NameFamilyChronometer(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public NameFamilyChronometer(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }



    //----------------------------
    //          M E T H O D S
    //----------------------------


    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NameFamilyChronometer);
        String font = a.getString(0);
        if (EmptyCheck.isBlank(font)) {
            font = "iran_sans";
        }
        a.recycle();
        setTypeface(FontUtil.getTypeface(context, font));
        // Only the text present at construction is converted, such as an initial value taken from
        // the layout.
        setText(PersianDigits.toPersianDigits(getText().toString()));
    }
}
