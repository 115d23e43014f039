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
	private Drawable background=null;
	private int animStyle=3;

	public QuickAction(View anchor)
	{
		this.anchor=anchor;
		context=anchor.getContext();
		inflater=LayoutInflater.from(context);
		root=inflater.inflate(R.layout.popup_v,null);
		tracks=(ViewGroup)root.findViewById(R.id.tracks);
		window=new PopupWindow(context);
	}

	// the skin's popup background
	public void setBackground(Drawable d)
	{
		background=d;
	}

	// every caller passes 3, the centred grow and shrink; other values use it too
	public void setAnimStyle(int style)
	{
		animStyle=style;
	}

	/**
	 * Adds a fresh row for the item. A divider shows only its icon, stretched across the row.
	 */
	public void addActionItem(ActionItem item)
	{
		View row=inflater.inflate(R.layout.action_item,tracks,false);
		ImageView icon=(ImageView)row.findViewById(R.id.icon);
		TextView title=(TextView)row.findViewById(R.id.title);
		String text=item.getTitle();
		boolean blank=(text==null||text.trim().length()==0);

		if(item.isDivider())
		{
			title.setVisibility(View.GONE);
			icon.setImageDrawable(item.getIcon());
			icon.setScaleType(ImageView.ScaleType.FIT_XY);
			ViewGroup.LayoutParams lp=icon.getLayoutParams();
			if(lp!=null)
			{
				lp.width=ViewGroup.LayoutParams.MATCH_PARENT;
				lp.height=ViewGroup.LayoutParams.WRAP_CONTENT;
				icon.setLayoutParams(lp);
			}
		}
		else
		{
			if(item.getIcon()!=null)
			{
				icon.setImageDrawable(item.getIcon());
				icon.setVisibility(View.VISIBLE);
			}
			else icon.setVisibility(View.GONE);
			if(blank)title.setVisibility(View.GONE);
			else title.setText(text);
			if(item.getFontSize()>0)
				title.setTextSize(TypedValue.COMPLEX_UNIT_SP,item.getFontSize());
			if(item.isCenter())
			{
				title.setGravity(Gravity.CENTER);
				if(row instanceof LinearLayout)((LinearLayout)row).setGravity(Gravity.CENTER);
			}
		}
		if(item.getHeight()>0)
		{
			int px=(int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,item.getHeight(),
					context.getResources().getDisplayMetrics());
			row.setMinimumHeight(px);
		}
		if(item.isClickable())
		{
			// a clickable item without a listener is tappable but does nothing
			row.setOnClickListener(item.getOnClickListener());
			row.setClickable(true);
		}
		else
		{
			row.setClickable(false);
			row.setFocusable(false);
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
		// without a skin the popup keeps its default background
		if(background!=null)window.setBackgroundDrawable(background);
		window.setTouchable(true);
		window.setFocusable(true);
		window.setOutsideTouchable(true);
		// only the centred style exists for now, whatever animStyle holds
		window.setAnimationStyle(R.style.Animations_PopUpMenu_Center);
		window.showAtLocation(anchor,Gravity.CENTER,0,0);
	}

	public void dismiss()
	{
		if(window!=null&&window.isShowing())window.dismiss();
	}
}
