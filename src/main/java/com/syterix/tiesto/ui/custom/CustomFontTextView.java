/*
 * Text view whose typeface comes from FontHelper when it is constructed, either from its XML
 * attributes or from a font path, and can be replaced later through setCustomFont.
 */
package com.syterix.tiesto.ui.custom;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.TextView;

import com.syterix.tiesto.util.FontHelper;

/**
 * Text view that has support for custom fonts, applied through the FontHelper class.
 */
public class CustomFontTextView extends TextView {
	public CustomFontTextView(Context context, AttributeSet attrs) {
		super(context, attrs);

		FontHelper.setFont(context, this, attrs);


	}

	public CustomFontTextView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		FontHelper.setFont(context, this, attrs);
	}

	/**
	 * The one constructor without attributes, so the font is taken from the given path instead.
	 */
	public CustomFontTextView(Context context, String fontPath) {
		super(context);
		FontHelper.setFont(context, this, fontPath);
	}

    /**
     * Loads the typeface for this path through FontHelper and applies it right away.
     */
    public void setCustomFont(Context c, String fontPath) {
        Typeface customFont = FontHelper.getTypeFace(c, fontPath);
        setTypeface(customFont);
    }
}
