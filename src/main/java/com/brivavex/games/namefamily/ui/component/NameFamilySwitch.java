/*
 * Switch that applies a font from its XML attribute, defaulting to "iran_sans", to both its label
 * and the on/off text on the switch itself. Only the constructors that take an AttributeSet apply
 * the font; a switch created with a context alone keeps the stock font.
 */
package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;

import androidx.appcompat.widget.SwitchCompat;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;

import com.brivavex.games.namefamily.ui.R;

public class NameFamilySwitch extends SwitchCompat  {

    //----------------------------
    //      C O N S T R U C T O R
    //----------------------------

    public NameFamilySwitch(Context context) {
        super(context);
    }

    public NameFamilySwitch(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyTypeface(context, attrs);
    }

    public NameFamilySwitch(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyTypeface(context, attrs);
    }

    //----------------------------
    //          M E T H O D S
    //----------------------------

    private void applyTypeface(Context context, AttributeSet attrs) {
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                R.styleable.NameFamilySwitch);
        String font = a.getString(0);
        if (EmptyCheck.isBlank(font)) {
            font = "iran_sans";
        }
        a.recycle();
        setTypeface(FontUtil.getTypeface(context, font));
        // setTypeface covers the label, while setSwitchTypeface covers the on/off text drawn on
        // the switch track.
        setSwitchTypeface(FontUtil.getTypeface(context, font));
    }

}
