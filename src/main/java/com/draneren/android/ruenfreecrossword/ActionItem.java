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
	private String title="";
	private Drawable icon=null;
	private boolean clickable=false;
	private View.OnClickListener listener=null;
	private int fontSize=0;
	private boolean center=false;
	private int height=0;

	public void setTitle(String title)
	{
		this.title=title;
	}

	public String getTitle()
	{
		return title;
	}

	public void setIcon(Drawable icon)
	{
		this.icon=icon;
	}

	public Drawable getIcon()
	{
		return icon;
	}

	public void setClickable(boolean clickable)
	{
		this.clickable=clickable;
	}

	public boolean isClickable()
	{
		return clickable;
	}

	public void setOnClickListener(View.OnClickListener listener)
	{
		this.listener=listener;
	}

	public View.OnClickListener getOnClickListener()
	{
		return listener;
	}

	public void setFontSize(int size)
	{
		fontSize=size;
	}

	public int getFontSize()
	{
		return fontSize;
	}

	public void setCenter(boolean center)
	{
		this.center=center;
	}

	public boolean isCenter()
	{
		return center;
	}

	public void setHeight(int height)
	{
		this.height=height;
	}

	public int getHeight()
	{
		return height;
	}

	// a blank title with an icon is drawn as the skin's divider line
	public boolean isDivider()
	{
		return icon!=null&&(title==null||title.trim().length()==0);
	}
}
