package com.draneren.android.ruenfreecrossword;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Draws a menu screen as one picture: the skin's background, its logo and five button images.
 * The buttons sit in the bands that Crossword.onTouchEvent hit-tests: each 60/512 of the height,
 * the first starting at 200/512. srcNum 1 is the main menu, 2 the game-choice menu with a last
 * map, 3 the same menu without one (continue shown disabled).
 */
public class MainForm
{
	private Context context;
	private int width;
	private int height;
	private int skin;
	private int srcNum=1;

	// per skin: tech, green, paper, choko, future
	private static final int[] MAIN={R.drawable.techmain,R.drawable.greenmain,
		R.drawable.papermain,R.drawable.chokofon,R.drawable.futuremain};
	private static final int[] LOGO={R.drawable.techlogo,R.drawable.greenlogo,
		R.drawable.paperlogo,R.drawable.chokologo,R.drawable.futurelogo};
	private static final int[][] MENU1={
		{R.drawable.techgobtn,R.drawable.techsettingbtn,R.drawable.techstatbtn,R.drawable.techhelpbtn,R.drawable.techexitbtn},
		{R.drawable.greengobtn,R.drawable.greensettingbtn,R.drawable.greenstatbtn,R.drawable.greenhelpbtn,R.drawable.greenexitbtn},
		{R.drawable.papergobtn,R.drawable.papersettingbtn,R.drawable.paperstatbtn,R.drawable.paperhelpbtn,R.drawable.paperexitbtn},
		{R.drawable.chokogobtn,R.drawable.chokosettingbtn,R.drawable.chokostatbtn,R.drawable.chokohelpbtn,R.drawable.chokoexitbtn},
		{R.drawable.futuregobtn,R.drawable.futuresettingbtn,R.drawable.futurestatbtn,R.drawable.futurehelpbtn,R.drawable.futureexitbtn}};
	private static final int[][] MENU2={
		{R.drawable.techcontinuebtn,R.drawable.techrandombtn,R.drawable.techselectbtn,R.drawable.techdownloadbtn,R.drawable.techbackbtn},
		{R.drawable.greencontinuebtn,R.drawable.greenrandombtn,R.drawable.greenselectbtn,R.drawable.greendownloadbtn,R.drawable.greenbackbtn},
		{R.drawable.papercontinuebtn,R.drawable.paperrandombtn,R.drawable.paperselectbtn,R.drawable.paperdownloadbtn,R.drawable.paperbackbtn},
		{R.drawable.chokocontinuebtn,R.drawable.chokorandombtn,R.drawable.chokoselectbtn,R.drawable.chokodownloadbtn,R.drawable.chokobackbtn},
		{R.drawable.futurecontinuebtn,R.drawable.futurerandombtn,R.drawable.futureselectbtn,R.drawable.futuredownloadbtn,R.drawable.futurebackbtn}};
	// the disabled continue button of srcNum 3
	private static final int[] NCONTINUE={R.drawable.techncontinuebtn,R.drawable.greenncontinuebtn,
		R.drawable.paperncontinuebtn,R.drawable.chokoncontinuebtn,R.drawable.futurencontinuebtn};

	public MainForm(Context context,int width,int height,int skin)
	{
		this.context=context;
		this.width=width;
		this.height=height;
		this.skin=skin;
	}

	public void setSrcNum(int n)
	{
		srcNum=n;
	}

	public void setSkin(int s)
	{
		skin=s;
	}

	/**
	 * Returns a width x height picture of the current menu. A size under 1 pixel (a layout not
	 * measured yet) is drawn as 1 pixel, so no exception is thrown.
	 */
	public Drawable getDraw()
	{
		int w=Math.max(width,1);
		int h=Math.max(height,1);
		// unknown skins are drawn as tech
		int s=skin;
		if(s<0||s>4)s=0;
		Bitmap bmp=Bitmap.createBitmap(w,h,Bitmap.Config.ARGB_8888);
		Canvas canvas=new Canvas(bmp);

		// background over the whole picture
		Drawable d=context.getResources().getDrawable(MAIN[s]);
		d.setBounds(0,0,w,h);
		d.draw(canvas);

		// logo above the first band
		float top=h*200f/512f;
		drawFit(canvas,context.getResources().getDrawable(LOGO[s]),w*0.05f,top*0.1f,w*0.95f,top*0.9f);

		// five buttons, one per band
		float band=h*60f/512f;
		for(int i=0;i<5;i++)
		{
			int id;
			if(srcNum==1)id=MENU1[s][i];
			else if(srcNum==3&&i==0)id=NCONTINUE[s];
			else id=MENU2[s][i];
			float bt=top+band*i;
			drawFit(canvas,context.getResources().getDrawable(id),w*0.1f,bt+band*0.05f,w*0.9f,bt+band*0.95f);
		}
		return new BitmapDrawable(context.getResources(),bmp);
	}

	/**
	 * Draws d centred in the box, keeping its aspect. A drawable without an intrinsic size
	 * (a shape) fills the box.
	 */
	private void drawFit(Canvas canvas,Drawable d,float left,float top,float right,float bottom)
	{
		float bw=right-left;
		float bh=bottom-top;
		if(bw<=0||bh<=0)return;
		int iw=d.getIntrinsicWidth();
		int ih=d.getIntrinsicHeight();
		float dw=bw,dh=bh;
		if(iw>0&&ih>0)
		{
			float k=Math.min(bw/iw,bh/ih);
			dw=iw*k;
			dh=ih*k;
		}
		int l=(int)(left+(bw-dw)/2);
		int t=(int)(top+(bh-dh)/2);
		d.setBounds(l,t,l+(int)dw,t+(int)dh);
		d.draw(canvas);
	}
}
