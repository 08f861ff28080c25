/*
 * Loads typefaces from the app's assets by name and caches them in a static map, then walks a view
 * tree to give its text views the default one. applyFont calls getTypeface for each TextView it
 * reaches, so a given name's asset is read on its first request and later requests hit the map.
 */
package b.d.b.a.util;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Typefaces loaded from the asset "fonts/<name>.ttf", each created once and then cached.
 */
public class FontUtil {

    private static final String DEFAULT_FONT = "iran_sans";

    private static final Map<String, Typeface> typefaces = new HashMap<String, Typeface>();

    /**
     * Synchronized because the HashMap is shared static state: the lookup and the put happen under
     * one lock, so two threads asking for a new name do not both load it.
     */
    public static synchronized Typeface getTypeface(Context context, String name) {
        Typeface typeface = typefaces.get(name);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            typefaces.put(name, typeface);
        }
        return typeface;
    }

    /**
     * Gives every TextView in the tree under view the default font.
     */
    public static void applyFont(View view, Context context) {
        // Button and EditText are TextView subclasses, so they get the font too; other leaf views
        // are left unchanged, and groups are walked depth-first.
        if (view instanceof TextView) {
            ((TextView) view).setTypeface(getTypeface(context, DEFAULT_FONT));
        } else if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                applyFont(group.getChildAt(i), context);
            }
        }
    }
}
