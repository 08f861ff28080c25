/*
 * Button that uses a font from its XML attribute, defaulting to "iran_sans", and routes clicks
 * through a press animation. The button registers itself as its own click listener. A click starts
 * the button_click animation, and when the animation ends the click is forwarded to the
 * AnimatedClickListener. setAnimatedClickListener must be called before the first click, because
 * it loads the animation and sets the listener that onClick relies on.
 */
package com.brivavex.games.namefamily.ui.component;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import androidx.appcompat.widget.AppCompatButton;

import b.d.b.a.util.EmptyCheck;
import b.d.b.a.util.FontUtil;

import com.brivavex.games.namefamily.R;

public class NameFamilyButton extends AppCompatButton implements View.OnClickListener {

    /**
     * Kept so that setAnimatedClickListener can load the animation later.
     */
    private Context context;
    public interface AnimatedClickListener{
        public void onClick(View view);
    }

    private AnimatedClickListener clickListener;
    private Animation clickAnimation;

    //----------------------------
    //      C O N S T R U C T O R
    //----------------------------

    public NameFamilyButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        initTypeface(context, attrs);
    }

    public NameFamilyButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initTypeface(context, attrs);
    }



    //----------------------------
    //          M E T H O D S
    //----------------------------

    private void initTypeface(Context context, AttributeSet attrs) {
        this.context = context;
        TypedArray a = getContext().obtainStyledAttributes(attrs,
                com.brivavex.games.namefamily.ui.R.styleable.NameFamilyButton);
        String font = a.getString(0);
        if (EmptyCheck.isBlank(font)) {
            font = "iran_sans";
        }
        a.recycle();
        setTypeface(FontUtil.getTypeface(context, font));

        // Registering itself here means a later setOnClickListener call from outside code replaces
        // the animated click path.
        setOnClickListener(this);
    }

    @Override
    public void onClick(final View view) {
        view.startAnimation(clickAnimation);
        // The forward happens in onAnimationEnd, so the caller's action runs only after the press
        // animation finishes. Each click attaches a new listener to the same Animation instance.
        clickAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                clickListener.onClick(view);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }

    public void setAnimatedClickListener(AnimatedClickListener clickListener) {
        // The animation is reloaded on every call, so each new listener also gets a fresh
        // Animation object.
        clickAnimation = AnimationUtils.loadAnimation(this.context, R.anim.button_click);
        this.clickListener = clickListener;
    }
}
