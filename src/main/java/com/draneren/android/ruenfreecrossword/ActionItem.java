package com.draneren.android.ruenfreecrossword;

import android.graphics.drawable.Drawable;
import android.view.View;

/**
 * One row of a QuickAction popup: a title, an optional icon, and a listener run on a tap when the
 * row is clickable. A blank title with an icon is a divider line. Font size is in sp and height
 * in dp; 0 keeps the row layout's own values.
 */
public class ActionItem
{
	String title="";
	Drawable icon=null;
	boolean clickable=false;
	View.OnClickListener listener=null;
	int fontSize=0;
	boolean center=false;
	int height=0;

	public void setTitle(String title)
	{
		this.title=title;
	}

	public void setIcon(Drawable icon)
	{
		this.icon=icon;
	}

	public void setClickable(boolean clickable)
	{
		this.clickable=clickable;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener=listener;
	}

	public void setFontSize(int size)
	{
		fontSize=size;
	}

	public void setCenter(boolean center)
	{
		this.center=center;
	}

	public void setHeight(int height)
	{
		this.height=height;
	}
}
