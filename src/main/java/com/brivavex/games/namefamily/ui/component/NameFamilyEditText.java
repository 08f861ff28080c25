/*
 * Edit text that reads a font name from its XML attribute and applies it through FontUtil. Unlike
 * the sibling widgets, it defaults to "IRANSansMobile". The one-argument constructor used from
 * code applies no custom font at all.
 */
package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;

import com.brivavex.games.namefamily.ui.R;

/**
 *  Custom Edit Text can be configured with some attributes like typeface
 */
public class NameFamilyEditText extends AppCompatEditText {

    public NameFamilyEditText(Context context) {
        super(context);
    }

    public NameFamilyEditText(Context context, AttributeSet attrs) {
        super(context, attrs);

        applyTypeface(attrs);
    }

    public NameFamilyEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);

        applyTypeface(attrs);
    }

    private void applyTypeface(AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NameFamilyEditText);
        // Index 0 is the only styleable attribute read. A blank or missing value falls back to the
        // default font name.
        String font = a.getString(0);

        if (EmptyCheck.isBlank(font)) {
            font = "IRANSansMobile";
        }
        a.recycle();

        setTypeface(FontUtil.getTypeface(getContext(), font));
    }

}
