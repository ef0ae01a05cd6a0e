package com.syterix.tiesto.util;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.HashMap;
import java.util.Map;

/**
 * Applies fonts from the assets folder. Typefaces are loaded once and cached by path.
 */
public class FontHelper {

    /**
     * Layout attribute that names the font's asset path, e.g. font="fonts/Title.ttf".
     */
    private static final String FONT_ATTRIBUTE = "font";

    private static final Map<String, Typeface> typefaces = new HashMap<>();

    private FontHelper() {
    }

    public static void setFont(Context context, TextView textView, AttributeSet attrs) {
        setFont(context, textView, attrs.getAttributeValue(null, FONT_ATTRIBUTE));
    }

    /**
     * Without a font path the view keeps its typeface.
     */
    public static void setFont(Context context, TextView textView, String fontPath) {
        if (!TextUtils.isEmpty(fontPath)) {
            textView.setTypeface(getTypeFace(context, fontPath));
        }
    }

    public static Typeface getTypeFace(Context context, String fontPath) {
        Typeface typeface = typefaces.get(fontPath);
        if (typeface == null) {
            typeface = Typeface.createFromAsset(context.getAssets(), fontPath);
            typefaces.put(fontPath, typeface);
        }
        return typeface;
    }
}
