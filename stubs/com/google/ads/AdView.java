package com.google.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the ad service's banner view: a plain empty View that fetches and shows no ads.
 * It can be declared in a layout, shown and hidden; loadAd and destroy do nothing.
 */
public class AdView extends View
{
	public AdView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
	}

	// fetches nothing
	public void loadAd(AdRequest request)
	{
	}

	// nothing to release
	public void destroy()
	{
	}

}
