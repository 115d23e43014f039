package com.draneren.android.ruenfreecrossword;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

/**
 * Popup list of ActionItems, shown centred in the anchor's window. The content comes from
 * popup_v (R.id.tracks holds the rows); each added item gets its own row from action_item, so
 * the same item may be added several times. An outside touch dismisses it.
 */
public class QuickAction
{
	private View anchor;
	private Context context;
	private LayoutInflater inflater;
	private View root;
	private ViewGroup tracks;
	private PopupWindow window;

	public QuickAction(View anchor)
	{
		this.anchor=anchor;
		context=anchor.getContext();
		inflater=LayoutInflater.from(context);
		root=inflater.inflate(R.layout.popup_v,null);
		tracks=(ViewGroup)root.findViewById(R.id.tracks);
		window=new PopupWindow(context);
	}

	// the skin's popup background; without one the popup keeps its default background
	public void setBackground(Drawable d)
	{
		window.setBackgroundDrawable(d);
	}

	// every caller passes 3, the centred grow and shrink, the one style there is
	public void setAnimStyle(int style)
	{
		window.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
	}

	/**
	 * Adds a fresh row for the item. A divider shows only its icon, stretched across the row.
	 */
	public void addActionItem(ActionItem item)
	{
		LinearLayout row=(LinearLayout)inflater.inflate(R.layout.action_item,tracks,false);
		ImageView icon=(ImageView)row.findViewById(R.id.icon);
		TextView title=(TextView)row.findViewById(R.id.title);
		boolean blank=(item.title==null||item.title.trim().length()==0);

		// a blank title with an icon is the skin's divider line
		if(blank&&item.icon!=null)
		{
			title.setVisibility(View.GONE);
			icon.setImageDrawable(item.icon);
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams lp=icon.getLayoutParams();
			lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
			icon.setLayoutParams(lp);
		}
		else
		{
			if(item.icon!=null)
			{
				icon.setImageDrawable(item.icon);
				icon.setVisibility(View.VISIBLE);
			}
			else icon.setVisibility(View.GONE);
			if(blank)title.setVisibility(View.GONE);
			else title.setText(item.title);
			if(item.fontSize>0)
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP,item.fontSize);
			if(item.center)
			{
				title.setGravity(Gravity.CENTER);
				row.setGravity(Gravity.CENTER);
			}
		}
		if(item.height>0)
		{
			int px=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,item.height,
					context.getResources().getDisplayMetrics());
			row.setMinimumHeight(px);
		}
		// a clickable item without a listener is tappable but does nothing; the row layout is
		// neither clickable nor focusable on its own
		if(item.clickable)
		{
			row.setOnClickListener(item.listener);
			row.setClickable(true);
		}
		tracks.addView(row);
	}

	/**
	 * Shows the popup centred in the anchor's window, about 4/5 of its width.
	 */
	public void show()
	{
		int w=anchor.getRootView().getWidth()*4/5;
		if(w<=0)w=ViewGroup.LayoutParams.WRAP_CONTENT;
		window.setContentView(root);
		window.setWidth(w);
		window.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		window.showAtLocation(anchor,Gravity.CENTER,0,0);
	}

	public void dismiss()
	{
		if(window.isShowing())window.dismiss();
	}
}
