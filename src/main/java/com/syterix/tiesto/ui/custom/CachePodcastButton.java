/*
 * An image button that switches between three cache states and shows a matching drawable for each
 * one. A click while uncached moves the button to caching, and a click while caching or cached
 * returns it to uncached. setState records the value and then swaps the image, so getState always
 * reports the state last set.
 */
package com.syterix.tiesto.ui.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageButton;

import com.syterix.tiesto.R;

public class CachePodcastButton extends ImageButton {

	
	/**
	 * setStateImage gives an image only to these three values, and buttonClick moves between them.
	 */
	public final static int CACHE_STATE_UNCACHED = 0;
	public final static int CACHE_STATE_CACHING = 1;
	public final static int CACHE_STATE_CACHED = 2;
	/**
	 * The button starts uncached, but its image is whatever the layout gave it until setState is
	 * first called.
	 */
	private int cachSate = CACHE_STATE_UNCACHED;
	
	public CachePodcastButton(Context context) {
        super(context);
    }

    public CachePodcastButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CachePodcastButton(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public  int[] onCreateDrawableState (int extraSpace) {
        // Asks the parent for one slot more than the caller requested; the array is returned as
        // the parent built it.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
        return drawableState;
    }
    
    public int getState()
    {
    	return cachSate;
    }
    
    public void setState(int state)
    {
    	// The field is written before the image changes, so the state and the drawable agree once
    	// this returns.
    	cachSate = state;
    	setStateImage(state);
    	
    }
    
    public void buttonClick()
    {
    	// Any value outside the three constants matches no case, so the state stays the same.
    	switch (getState())
    	{
    	case CACHE_STATE_UNCACHED:
    		setState(CACHE_STATE_CACHING);
    		break;
    	case CACHE_STATE_CACHING:
    		setState(CACHE_STATE_UNCACHED);
    		break;
    	case CACHE_STATE_CACHED:
    		setState(CACHE_STATE_UNCACHED);
    		break;
    	}
    }
    
    private void setStateImage(int state)
    {
    	// A state outside the three constants matches no case and keeps the current image.
    	switch (state)
    	{
	    	case CACHE_STATE_UNCACHED:
	    		this.setImageResource(R.drawable.pc_np_btn_save);
	    		break;
	    	case CACHE_STATE_CACHING:
	    		this.setImageResource(R.drawable.pc_np_btn_stop);
	    		break;
	    	case CACHE_STATE_CACHED:
	    		this.setImageResource(R.drawable.pc_np_btn_saved);
	    		break;
    	}
    }
}
