/*
 * Runs the crossword start screen: a full-screen menu whose picture MainForm draws into the
 * background of ll, with buttons that are horizontal bands hit-tested in onTouchEvent, and it
 * launches a chosen puzzle into CrosswordView. On creation it loads or creates the seven-line
 * setting.dat (skin, last map name, and on line seven the system-keyboard flag). When baselist.txt
 * is missing it seeds that file and the a1–a10 .woc files from raw resources, then uses the intent
 * extra to choose between the main menu, the puzzle submenu and a game. The selview flag switches
 * between main menu and submenu, and nskin and emap choose the background and popup art. The
 * layout has no size during onCreate, so update() and RefreshHandler poll every 100 ms, draw the
 * menu once, then idle on a 60-second tick that onDestroy cancels.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.ads.AdRequest;
import com.google.ads.AdView;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

public class Crossword extends Activity
{
	private static String ICICLE_KEY = "crossword-view"; 
	private CrosswordView mCrosswordView;
	public static final String BASENAME = "";
	public static final String RATINGON = "";
	/**
	 * Root of the main menu layout; its size scales both the MainForm picture and the touch bands,
	 * and its background holds that picture.
	 */
	LinearLayout ll;
	public String mes;
	/**
	 * Popup last built by ShowMessage or onExit; the close items dismiss through this field, so it
	 * must be assigned before show() is called.
	 */
	QuickAction qa=null;
	private TransitionDrawable mTransition;
	/**
	 * One parsed line of baselist.txt, used by RunRandom: text is the first '_' field, file the
	 * crossword name, Ques and Sol the third and fourth fields, and rat is true when the character
	 * after the fourth '_' is '0'.
	 */
	public class ItemData {
		 
    String text;
    String file;
    Integer Ques;
    Integer Sol;
    boolean rat;
	
    public ItemData(String text,String file, Integer Ques,Integer Sol,boolean r) {
		super();
		this.text = text;
		this.file = file;
		this.Ques = Ques;
		this.Sol = Sol;
		this.rat = r;
		
	    }
	    }
	
	/**
	 * False while the main menu is shown, true while the puzzle submenu is; onTouchEvent gives
	 * each band a different action per state, and update() picks the picture from it.
	 */
	private boolean selview;
	/**
	 * Skin index from the first line of setting.dat; ShowMessage and onExit style the popup for 0
	 * to 4, and a stored 5 is rewritten to 0 in onCreate.
	 */
	private int nskin;
	/**
	 * Name of the last played crossword from line two of setting.dat, or empty when there is none;
	 * empty selects submenu picture 3 instead of 2 and makes the first submenu band do nothing.
	 */
	private String emap;
    /**
     * True only when the seventh line of setting.dat is exactly "1"; passed to
     * CrosswordView.setSysKey for each game started here.
     */
    boolean syskey=false;
    private AdView adView;
    /**
     * Set once in onCreate and cleared by update() right after it draws, so the timer draws the
     * menu picture once per setting.
     */
    private boolean goshow=false;
    
    
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        // Create and load ad.
        adView = (AdView)findViewById(R.id.adView);
        adView.loadAd(new AdRequest());
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                             WindowManager.LayoutParams.FLAG_FULLSCREEN);
          
        ll = (LinearLayout) findViewById(R.id.mainlayout);
        
        // параметры игры по умолчанию
        selview=false;
        
        nskin = 2;
        emap = "";
        syskey=false;
          
        // setting.dat holds seven lines (skin, map name, zoom, email, rating, pp, system-keyboard
        // flag), as returnNewSkin reads and writes them; only the first, second and seventh lines
        // matter here.
        File f = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
        if (f.exists())
        {
        	try {
        		// parseInt on the first line throws on a blank or non-numeric value; that lands in
        		// the outer catch with a toast and keeps the defaults set above.
        		InputStreamReader lin = new InputStreamReader(getApplicationContext().openFileInput("setting.dat"),"windows-1251");
                
        		if (lin!=null)
        		{
        			BufferedReader reader = new BufferedReader(lin);
        			String str=reader.readLine();
        			nskin = Integer.parseInt(str);
        			str=reader.readLine();
        			emap = str;
        			// A single space stands for no map. A name whose file no longer exists is
        			// dropped as well; a 'b' map lives in the 'a' file, as readtextbase reads it.
        			if(emap.compareTo(" ")==0)emap="";
        			else
        			{
        				// replace swaps every 'b' in the name, not only the leading one.
        				File redfile = new File(getApplicationContext().getFilesDir().getAbsolutePath(), emap.startsWith("b")?emap.replace('b','a'):emap);
        				if(!redfile.exists())emap="";
        			}
        			try
        			{
        				// These five reads pass over zoom, email, rating and pp and stop on the
        				// seventh line. A shorter file makes readLine return null and compareTo
        				// throw, which is handled as an old-format file.
        				str=reader.readLine();
        				str=reader.readLine();
        				str=reader.readLine();
        				str=reader.readLine();
        				str=reader.readLine();
        				if(str.compareTo("1")==0)syskey=true;
        			}
        			catch(Throwable e)
        			{
        				// returnNewSkin rebuilds the file in the seven-line form, keeping whatever
        				// fields it can parse, and skin 5 is mapped to 0 in memory as well.
        				lin.close();
        				returnNewSkin();
        				if(nskin==5)nskin=0;
        			}
        			
        			lin.close();
        			// A stored skin 5 is rewritten to 0 both on disk and in memory, so setting.dat
        			// no longer holds 5 after this start.
        			if(nskin==5)
        			{
        				returnNewSkin();
        				nskin=0;
        			}
        		}
        		else Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
        		}
        		catch(Throwable e)
        		{
        			Toast.makeText(this, "!*!*!*!*!*"+e.getMessage(), Toast.LENGTH_SHORT).show();
        		}    
        }
        else
        {
        	try {
        		// First run: write the default seven lines (skin 2, no map, zoom 0, blank email,
        		// rating 0, blank pp, system keyboard off) so later reads find every field.
        		OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("setting.dat", MODE_PRIVATE));
        		if(lout!=null)
        		{
        			lout.write("2\n");
        			lout.write(" \n");
        			lout.write("0\n");
        			lout.write(" \n");
        			lout.write("0\n");
        			lout.write("0\n");
        			lout.write("0\n");
        			lout.close();
        			nskin = 2;
        			
        			emap = "";
        			syskey=false;
        		}
        		else Toast.makeText(this, "lout==null", Toast.LENGTH_SHORT).show();
        		}
        		catch(Throwable t)
        		{
        			Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        		}
        	
        }
        
        // goshow lets update() draw the menu once, as soon as the layout has a size.
        goshow=true;
          
          // While ll is still unmeasured this first call draws nothing and only starts the 100 ms
          // polling. The drawing it schedules later uses whatever selview the intent handling
          // below sets.
          update();
          Log.i("onCreate","update()");
          if (savedInstanceState != null) {
              savedInstanceState.getBundle(ICICLE_KEY);
          }
          File baselist = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "baselist.txt");
          // A missing baselist.txt is taken to mean the free crosswords were never installed, so
          // they are copied from raw resources.
          if (!baselist.exists())CreateBaseFree();
          File timefile = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "time.dat");
          // time.dat is created once with a single 0 line; no other code in this class reads it.
          if(!timefile.exists())
          {
          	try {
  				OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("time.dat", MODE_PRIVATE));
  				if(lout!=null)
  				{
  					lout.write("0\n");
  				}
  				lout.close();
  				}
  				catch(Throwable t)
  				{
  				}
          }
          try {

              // The intent extra decides the start screen. Missing extras throw inside this try
              // and keep the main menu, and an empty string keeps it too. A one-character value
              // opens the puzzle submenu, and anything longer is taken as a crossword name and
              // started at once.
              Bundle extras = getIntent().getExtras();

              String basename = extras.getString(BASENAME);
              if(basename.length()==0)return;
              else if(basename.length()==1){
            	  if (emap.length()==0)
            	  {
            		  // ll is normally unmeasured during onCreate, so update() replaces this
            		  // picture once the layout has a size.
            		  MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
            		  mf.setSrcNum(3);
            		  mf.setSkin(nskin);
            		  ll.setBackgroundDrawable(mf.getDraw());
            		  Log.i("onCreate","mf.setSrcNum(3);");
            	  }
            	  else {
            		  MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
            		  mf.setSrcNum(2);
            		  mf.setSkin(nskin);
            		  ll.setBackgroundDrawable(mf.getDraw());
            		  Log.i("onCreate","mf.setSrcNum(2);");
            	  }
            	  selview=true;
            	  return;}
              
              // The game layout replaces the menu; RunGo and RunRandom wire the same views into
              // CrosswordView in the same order.
              setContentView(R.layout.crossword_layout);
              mCrosswordView = (CrosswordView) findViewById(R.id.crossword);
              mCrosswordView.setGamePanel( ((RelativeLayout) findViewById(R.id.gamepanel))) ;
              mCrosswordView.setGameButton(((Button) findViewById(R.id.gamebutton)));
              mCrosswordView.setTextView((TextView) findViewById(R.id.question));
              mCrosswordView.setEditText((EditText)findViewById(R.id.forKeyboard));
              mCrosswordView.setSysKey(syskey);
              mCrosswordView.BASENAME=basename;
              mCrosswordView.setBase(basename);
              // The rating flag for this crossword is read from its line in baselist.txt.
              mCrosswordView.setOnRating(getonrating(basename));
              mCrosswordView.setContext(this,super.getParent());
              mCrosswordView.setSeekBar((SeekBar)findViewById(R.id.SeekBar01));
              
           } catch (Throwable t) {}
         
    }
	
    @Override
    public void onDestroy() {
      // Destroy the AdView.
      if (adView != null) {
        adView.destroy();
      }
      // Cancels the pending update() tick so the handler does not call back into a destroyed
      // activity.
      mRedrawHandler.removeMessages(0);
      super.onDestroy();
    }

    /**
     * Rewrites setting.dat in the seven-line layout, with skin 5 turned into 0. Fields are read in
     * order and reading stops at the first failure; fields it does not reach keep their defaults
     * (" " for text, 0 for numbers). An old two-line file therefore becomes its skin and map
     * followed by 0, " ", 0, " ", 0. The old file is deleted before the new one is written.
     */
    private void returnNewSkin()
	{
		String emap=" ",email=" ",pp=" ";
		int skin=0,zoom=0,rating=0,syskey=0;
		InputStreamReader lin=null;
		try {
    		lin = new InputStreamReader(getApplicationContext().openFileInput("setting.dat"),"windows-1251");
            
    		if (lin!=null)
    		{
    			BufferedReader reader = new BufferedReader(lin);
    			String str=reader.readLine();
    			skin = Integer.parseInt(str);
    			emap=reader.readLine();
    			str=reader.readLine();
    			zoom = Integer.parseInt(str);
    			email=reader.readLine();
    			str=reader.readLine();
    			rating=Integer.parseInt(str);
    			pp=reader.readLine();
    			str=reader.readLine();
    			syskey=Integer.parseInt(str);
    			lin.close();
    			}
    		else {
    			Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
    			return;
    		}
    		}
    		catch(Throwable e)
    		{
    			// lin is still null when opening failed; the nested catch absorbs that.
    			try{lin.close();}catch(Throwable t){}
    		}    
    		
    		File f = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
    		f.delete();
    		if(skin==5)skin=0;
    		try {
        		OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("setting.dat", MODE_PRIVATE));
        		if(lout!=null)
        		{
        			lout.write(skin+"\n");
        			lout.write(emap+"\n");
        			lout.write(zoom+"\n");
        			lout.write(email+"\n");
        			lout.write(rating+"\n");
        			lout.write(pp+"\n");
        			lout.write(syskey+"\n");
        			lout.close();

        		}
        		else Toast.makeText(this, "lout==null", Toast.LENGTH_SHORT).show();
        		}
        		catch(Throwable t)
        		{
        			Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        		}

	}    
    
    @Override
    public void onConfigurationChanged(Configuration newConfig){
    	
    	super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Builds a QuickAction popup anchored on Buttooon01 with a title and icon, a divider, the
     * given message, a store-page link, another divider and a close item. Opening the link
     * finishes this activity. When no activity handles the link, a toast appears and the menu
     * stays. A skin outside 0–4 leaves the popup's default background and no divider icon.
     */
    private void ShowMessage(String mes) 
    {
    	  ActionItem titleItem 	= new ActionItem();
    	  ActionItem messageItem 	= new ActionItem();
    	  ActionItem divItem 	= new ActionItem();
    	  ActionItem linkItem 	= new ActionItem();
    	  ActionItem closeItem 	= new ActionItem();
    	  titleItem.setTitle(getResources().getText(R.string.free2).toString());
    	  titleItem.setIcon(getResources().getDrawable(R.drawable.icon));
    	  titleItem.setClickable(false);
    	  titleItem.setOnClickListener(null);
    	  titleItem.setFontSize(24);

    	  messageItem.setTitle(mes);
    	  messageItem.setClickable(false);
    	  messageItem.setOnClickListener(null);

    	  linkItem.setTitle(getResources().getText(R.string.free3).toString());
    	  linkItem.setClickable(true);
    	  linkItem.setCenter(true);
    	  linkItem.setHeight(35);
    	  linkItem.setFontSize(16);
    	  linkItem.setOnClickListener(new View.OnClickListener() {			
    	    @Override
    	    public void onClick(View v) {
    	    	boolean key=true;
    	    	try
    	    	{
    	    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draneren.android.ruencrossword"));
    	    		startActivity(i);
    	    	}
    	    	catch (android.content.ActivityNotFoundException anfe) 
    	    	{
    	    		Toast.makeText(Crossword.this,
    					   getResources().getText(R.string.free4).toString(),
    					   Toast.LENGTH_SHORT).show();
    	    		key=false;
    	    	}
    	    	if(key)finish();
    	    }
    	  });

    	  closeItem.setTitle(getResources().getText(R.string.free5).toString());
    	  closeItem.setClickable(true);
    	  closeItem.setCenter(true);
    	  closeItem.setHeight(35);
    	  closeItem.setFontSize(16);
    	  closeItem.setOnClickListener(new View.OnClickListener() {			
    	    @Override
    	    public void onClick(View v) {
    	    	qa.dismiss();
    	    	}
    	  });

    	  divItem.setTitle("");
    	  divItem.setClickable(false);
    	  divItem.setOnClickListener(null);
    	  divItem.setCenter(true);

    	  qa = new QuickAction(findViewById(R.id.Buttooon01));		
    	  switch(nskin)
    	  {
    	  case 0:
    	   qa.setBackground(getResources().getDrawable(R.drawable.popupt));
    	   divItem.setIcon(getResources().getDrawable(R.drawable.techdiv));
    	   break;
    	  case 1:
    	   qa.setBackground(getResources().getDrawable(R.drawable.popupg));
    	   divItem.setIcon(getResources().getDrawable(R.drawable.greendiv));
    	   break;
    	  case 2:
    	   qa.setBackground(getResources().getDrawable(R.drawable.popupp));
    	   divItem.setIcon(getResources().getDrawable(R.drawable.paperdiv));
    	   break;
    	  case 3:
    	   qa.setBackground(getResources().getDrawable(R.drawable.popupch));
    	   divItem.setIcon(getResources().getDrawable(R.drawable.chokodiv));
    	   break;
    	  case 4:
    	   qa.setBackground(getResources().getDrawable(R.drawable.popups));
    	   divItem.setIcon(getResources().getDrawable(R.drawable.paperdiv));
    	   break;
    	  }
    	  // The same divItem is added twice, above the message and above the close item.
    	  qa.addActionItem(titleItem);
    	  qa.addActionItem(divItem);
    	  qa.addActionItem(messageItem);
    	  qa.addActionItem(linkItem);
    	  qa.addActionItem(divItem);
    	  qa.addActionItem(closeItem);
    	  qa.setAnimStyle(3);
    	  qa.show();
    	}

    /**
     * Copies the first ten lines of raw resource "list" into baselist.txt, then raw resources a1
     * to a10 into a1.woc to a10.woc. If opening the list fails, a toast is shown and no crossword
     * files are copied. A failure reading one resource stops the loop there, while a failed write
     * only shows a toast and moves on to the next file.
     */
    private final void CreateBaseFree()
	{
		try {
			//Создаю базу с 10 файлами

		    Context context = getBaseContext();
		    
			InputStream inputStream = context.getResources().openRawResource(
					getResources().getIdentifier("list", "raw", "com.draneren.android.ruenfreecrossword")); //id
			InputStreamReader inputreader = new InputStreamReader(inputStream,"windows-1251");
			BufferedReader buffreader = new BufferedReader(inputreader);

			OutputStreamWriter lout;
			try {
				lout = new OutputStreamWriter(getApplicationContext().openFileOutput("baselist.txt", MODE_PRIVATE));
				
				// Ten lines, one per bundled crossword a1–a10 copied below.
				for(int y=0;y<10;y++)
				{
					
					String str=buffreader.readLine();
					lout.write(str+"\n");	
				}
				
				lout.close();
				buffreader.close();
				} 
			catch (IOException e) {}
			
		} catch (Throwable t) {
		      Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
		      return;
		     }
		
		for(int i=1;i<11;i++)
		{
			String tmpa="a"+String.valueOf(i);
			try {
					Context context = getBaseContext();
					// The id is looked up by name in the fixed package; a missing resource throws
					// and ends the loop through the outer catch.
					String s = readRawTextFile(context,getResources().getIdentifier(tmpa, "raw", "com.draneren.android.ruenfreecrossword"));
					try {
						OutputStreamWriter out = new OutputStreamWriter(getApplicationContext().openFileOutput(tmpa+".woc", MODE_PRIVATE));
						if(out!=null)
						out.write(s);
						out.close();
					}
					catch(Throwable t)
					{
						Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
					}	
				
			} catch (Throwable t) {
			      Toast.makeText(this, t.getMessage(), Toast.LENGTH_LONG).show();
			     break;
			}
			
		}
        
	}
    /**
     * Reads the whole resource line by line with the platform default charset and adds '\n' after
     * each line, so "x\r\ny" comes back as "x\ny\n". An IOException ends reading and returns the
     * text collected so far.
     */
    public static String readRawTextFile(Context ctx, int resId)
    {
         InputStream inputStream = ctx.getResources().openRawResource(resId);
  
         InputStreamReader inputreader = new InputStreamReader(inputStream);
         BufferedReader buffreader = new BufferedReader(inputreader);
         String line;
         StringBuilder text = new StringBuilder();
  
         try {
             while (( line = buffreader.readLine()) != null) {
                 text.append(line);
                 text.append('\n');
             }
             buffreader.close();
         } catch (IOException e) {
         }
        return text.toString();
        }
        
    /**
     * Only finger-up events act. The menu is five bands, each 15/128 of ll's height, from 50/128
     * down to 125/128; on an 800-pixel layout the first band runs from 312.5 to 406.25. Bounds are
     * strict, so a tap exactly on a border does nothing. Every event is reported as handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_UP)
            {
            	// Band 1 opens the puzzle submenu from the main menu and hides the ad; in the
            	// submenu it continues the saved crossword when there is one.
            	if((event.getY()>ll.getHeight()*0.390625)&&(event.getY()<ll.getHeight()*0.5078125))
                {
            		if(selview)
            		{
            			if(emap.length()!=0)RunGo();}
            		else {
            			if (emap.length()==0)
                      	  {
                			  MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
                    		  mf.setSrcNum(3);
                    		  mf.setSkin(nskin);
                    		  ll.setBackgroundDrawable(mf.getDraw());
                    		  Log.i("onTouchEvent","mf.setSrcNum(3);");
                      	  }
                      	  else {
                      		  MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
                    		  mf.setSrcNum(2);
                    		  mf.setSkin(nskin);
                    		  ll.setBackgroundDrawable(mf.getDraw());
                    		  Log.i("onTouchEvent","mf.setSrcNum(2);");
                      	  }
                			selview=true;
                			adView.setVisibility(View.INVISIBLE);
                			}
                	
                }
                // Band 2: a random crossword in the submenu, the settings screen on the main menu.
                if((event.getY()>ll.getHeight()*0.5078125)&&(event.getY()<ll.getHeight()*0.625))
                {
                	if(selview)RunRandom();
                	else RunSetting();
                }
                // Band 3: the crossword list in the submenu, statistics on the main menu.
                if((event.getY()>ll.getHeight()*0.625)&&(event.getY()<ll.getHeight()*0.7421875))
                {
                	if(selview)RunSelect();
                	else RunRating();
                }
                // Band 4: the ShowMessage popup in the submenu, help on the main menu.
                if((event.getY()>ll.getHeight()*0.7421875)&&(event.getY()<ll.getHeight()*0.859375))
                {
                	if(selview)RunDown();
                	else RunHelp();
                }
                // Band 5: from the submenu, back to the main menu with the ad shown again; from
                // the main menu, the exit flow.
                if((event.getY()>ll.getHeight()*0.859375)&&(event.getY()<ll.getHeight()*0.9765625))
                {
                	if(selview)
                	{
                		MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
                		  mf.setSrcNum(1);
                		  mf.setSkin(nskin);
                		  ll.setBackgroundDrawable(mf.getDraw());
                		  Log.i("onTouchEvent","mf.setSrcNum(1);");
                      	  selview=false;
                      	  adView.setVisibility(View.VISIBLE);
                	}
                	else onExit();
                
                }
                
       	   }
            return true;
    }
    
    /**
     * Records the current time in the file "review"; onExit only checks whether that file exists,
     * not what it holds.
     */
    private void writedate()
    {
    	try {
			String now = new SimpleDateFormat("dd-MMM-yy G hh:mm aaa").format(Calendar.getInstance().getTime());
    		OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("review", MODE_PRIVATE));
    		if(lout!=null)
    		{
    			lout.write(now+"\n");
    			lout.close();
    		}
    		}
    		catch(Throwable t)
    		{
    		}
    	
    }
    /**
     * Exits the process at once when "review" exists; otherwise shows a popup built like the one
     * in ShowMessage. Its link writes "review" first, so the popup is not shown again, then opens
     * the store page and exits even when that fails. The close item exits without writing, so the
     * popup returns on the next exit.
     */
    private void onExit()
    {
    	
    	File f = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "review");
        if (f.exists())System.exit(0);
    	
    	 ActionItem titleItem 	= new ActionItem();
   	  ActionItem messageItem 	= new ActionItem();
   	  ActionItem divItem 	= new ActionItem();
   	  ActionItem linkItem 	= new ActionItem();
   	  ActionItem closeItem 	= new ActionItem();
   	  titleItem.setTitle(getResources().getText(R.string.sendmarket1).toString());
   	  titleItem.setIcon(getResources().getDrawable(R.drawable.icon));
   	  titleItem.setClickable(false);
   	  titleItem.setOnClickListener(null);
   	  titleItem.setFontSize(24);

   	  messageItem.setTitle(getResources().getText(R.string.sendmarket2).toString());
   	  messageItem.setClickable(false);
   	  messageItem.setOnClickListener(null);

   	  linkItem.setTitle(getResources().getText(R.string.sendmarket3).toString());
   	  linkItem.setClickable(true);
   	  linkItem.setCenter(true);
   	  linkItem.setHeight(35);
   	  linkItem.setFontSize(16);
   	  linkItem.setOnClickListener(new View.OnClickListener() {			
   	    @Override
   	    public void onClick(View v) {
   	    	writedate();
   	    	try
    	    	{
   	    		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.draneren.android.ruencrossword"));
    	    		startActivity(i);
    	    	}
    	    	catch (android.content.ActivityNotFoundException anfe) 
    	    	{
    	    		
    	    		Toast.makeText(Crossword.this,"Маркет не найден", Toast.LENGTH_SHORT).show();
    	    	}
    	    	System.exit(0);
   	    }
   	  });

   	  closeItem.setTitle(getResources().getText(R.string.sendmarket4).toString());
   	  closeItem.setClickable(true);
   	  closeItem.setCenter(true);
   	  closeItem.setHeight(35);
   	  closeItem.setFontSize(16);
   	  closeItem.setOnClickListener(new View.OnClickListener() {			
   	    @Override
   	    public void onClick(View v) {
   	    	qa.dismiss();
   	    	System.exit(0);
   	    	}
   	  });

   	  divItem.setTitle("");
   	  divItem.setClickable(false);
   	  divItem.setOnClickListener(null);

   	  qa = new QuickAction(findViewById(R.id.Buttooon01));		
   	  switch(nskin)
   	  {
   	  case 0:
   	   qa.setBackground(getResources().getDrawable(R.drawable.popupt));
   	   divItem.setIcon(getResources().getDrawable(R.drawable.techdiv));
   	   break;
   	  case 1:
   	   qa.setBackground(getResources().getDrawable(R.drawable.popupg));
   	   divItem.setIcon(getResources().getDrawable(R.drawable.greendiv));
   	   break;
   	  case 2:
   	   qa.setBackground(getResources().getDrawable(R.drawable.popupp));
   	   divItem.setIcon(getResources().getDrawable(R.drawable.paperdiv));
   	   break;
   	  case 3:
   	   qa.setBackground(getResources().getDrawable(R.drawable.popupch));
   	   divItem.setIcon(getResources().getDrawable(R.drawable.chokodiv));
   	   break;
   	  case 4:
   	   qa.setBackground(getResources().getDrawable(R.drawable.popups));
   	   divItem.setIcon(getResources().getDrawable(R.drawable.paperdiv));
   	   break;
   	  }
   	  qa.addActionItem(titleItem);
   	  qa.addActionItem(divItem);
   	  qa.addActionItem(messageItem);
   	  qa.addActionItem(linkItem);
   	  qa.addActionItem(divItem);
   	  qa.addActionItem(closeItem);
   	  qa.setAnimStyle(3);
   	  qa.show();
    }
    
	/**
	 * Consumes every key, including Back, so keys never leave this screen; navigation goes through
	 * the touch bands.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		return true;
	}

	/**
	 * Integer division gives scale 1 for progress 0–99 and scale 6 for progress 100.
	 * mCrosswordView is assigned only after a game layout has been shown.
	 */
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromTouch)
	{
		Toast.makeText(this, "seekbar", Toast.LENGTH_LONG).show();
		int scale=(progress/100)*5+1;
		mCrosswordView.setScale(scale);
	}

	/**
	 * Finds basename in baselist.txt and returns its rating flag, the character right after the
	 * fourth '_' of the matching line, as true when it is '0'. For the line "T_a3_40_12_1" the
	 * name is "a3" and flag '1' gives false. With several matches the last one wins. With no
	 * match, or on any read error (which also shows a toast), the result is true.
	 */
	private boolean getonrating(String basename)
	{
		String name="";
		try {
			boolean r = true;
			InputStream ff=getApplicationContext().openFileInput("baselist.txt");
			if(ff!=null)
			{
				InputStreamReader tmp=new InputStreamReader(ff);
				BufferedReader reader = new BufferedReader(tmp);
				int i;
				// line fields are separated by '_': title, file, questions, solved, then the rating flag
				while (true) 
				{
					String str = reader.readLine();
					if(str==null)break;
					i=0;
					// Each loop advances to the next '_'; a line with fewer separators throws from
					// charAt and ends in the catch.
					while(str.charAt(i)!='_')
   			    {
   			    i++;
   			    }
   			    i++;
   			    while(str.charAt(i)!='_')
   			    {
   			    name+=str.charAt(i);
   			    i++;
   			    }
   			i++;
   			while(str.charAt(i)!='_')
   			    {
   			    i++;
   			    }
   			i++;
   			while(str.charAt(i)!='_')
   			    {
   			    i++;
   			    }

   			if(name.compareTo(basename)==0)
   			{
   				if(str.charAt(i+1)=='0'){ r=true;}
				else { r=false;}
   			}
   			
   			// name collects characters across the inner loop, so it is cleared before the next
   			// line.
   			name="";
	}
	ff.close();
	}
			return r;
		} 
	   catch (Throwable t) {
		      Toast.makeText(this, "eee-" + t.getMessage(), Toast.LENGTH_LONG).show();
		      return true;
		     }
	}


/**
 * Starts the crossword named by emap, the one saved in setting.dat, in the game layout;
 * onTouchEvent calls this only when emap is non-empty.
 */
void RunGo()
{
	boolean r=getonrating(emap);
	setContentView(R.layout.crossword_layout);
	mCrosswordView = (CrosswordView) findViewById(R.id.crossword);
    mCrosswordView.setGamePanel( ((RelativeLayout) findViewById(R.id.gamepanel))) ;
    mCrosswordView.setGameButton(((Button) findViewById(R.id.gamebutton)));
    mCrosswordView.setTextView((TextView) findViewById(R.id.question));
    mCrosswordView.setEditText((EditText)findViewById(R.id.forKeyboard));
    mCrosswordView.setSysKey(syskey);
    mCrosswordView.BASENAME=emap;
    mCrosswordView.setBase(emap);
    mCrosswordView.setOnRating(r);
    mCrosswordView.setContext(this,super.getParent());
    mCrosswordView.setSeekBar((SeekBar)findViewById(R.id.SeekBar01));
     
}
/**
 * Parses each baselist.txt line into ItemData, picks one entry at random and saves its name as the
 * last map through SaveEMap before the game view is built.
 */
void RunRandom()
{
	String basename="";
	ArrayList<ItemData> mData = new ArrayList<ItemData>();
	boolean r=true;
	try {
		String name="",mname="";
		InputStream ff=getApplicationContext().openFileInput("baselist.txt");
		if(ff!=null)
		{
			InputStreamReader tmp=new InputStreamReader(ff);
			BufferedReader reader = new BufferedReader(tmp);
			int questions,solved;
			String str;
			String tmps="";
			name="";
			while (true) 
			{
				mname="";
				str = reader.readLine();
				if(str==null)break;
				int i=0;
				while(str.charAt(i)!='_')
				{
				  mname+=str.charAt(i);
				  i++;
			    }
			   i++;
			   while(str.charAt(i)!='_')
			   {
			     name+=str.charAt(i);
			     i++;
			    }
			   i++;
			   while(str.charAt(i)!='_')
		       {
			     tmps+=str.charAt(i);
			     i++;
			    }
		   questions=Integer.parseInt(tmps);
		   tmps="";
		   i++;
		   while(str.charAt(i)!='_')
		   {
			     tmps+=str.charAt(i);
			     i++;
	       }
		   solved=Integer.parseInt(tmps);
		   // Same flag rule as getonrating: '0' after the fourth '_' makes rat true.
		   if(str.charAt(i+1)=='0'){ mData.add(new ItemData(mname,name,questions,solved,true));}
			   else { mData.add(new ItemData(mname,name,questions,solved,false));}
			   name="";
			   tmps="";
			   mname="";
	}
ff.close();
}
		// pick a random crossword, trying to skip fully solved ones
		Random rnd = new Random();
		 // Up to 500 draws, stopping at the first entry whose solved field is not 100; if every
		 // draw hits 100, the last draw is used anyway. An empty list makes nextInt(0) throw, the
		 // catch shows a toast and basename stays empty, so no game starts.
		 int rndb = 0;
		 for(int i = 0;i<500;i++)
		 {
			rndb = rnd.nextInt(mData.size());
			if(mData.get(rndb).Sol!=100)break;
			 }
			   
			 basename=mData.get(rndb).file;
			 r=mData.get(rndb).rat;
	
  }
	 catch (Throwable t) 
	  {
		Toast.makeText(this, "-"+t.getMessage()+"-", Toast.LENGTH_LONG).show();
	}
	if(basename!="")
	{
		SaveEMap(basename);
		setContentView(R.layout.crossword_layout);
		mCrosswordView = (CrosswordView) findViewById(R.id.crossword);
	    mCrosswordView.setGamePanel( ((RelativeLayout) findViewById(R.id.gamepanel))) ;
	    mCrosswordView.setGameButton(((Button) findViewById(R.id.gamebutton)));
	    mCrosswordView.setTextView((TextView) findViewById(R.id.question));
	    mCrosswordView.setEditText((EditText)findViewById(R.id.forKeyboard));
	    mCrosswordView.setSysKey(syskey);
	    mCrosswordView.BASENAME=basename;
	    mCrosswordView.setBase(basename);
	    mCrosswordView.setOnRating(r);
	    mCrosswordView.setContext(this,super.getParent());
	    mCrosswordView.setSeekBar((SeekBar)findViewById(R.id.SeekBar01));
	}
}
/**
 * Replaces line two of setting.dat with namemap. It copies the first line, writes namemap, skips
 * the old second line and copies the rest into settingtmp.dat, then deletes setting.dat and
 * renames the copy into its place. File errors only show a toast.
 */
private void SaveEMap(String namemap)
{
	try {
		
		InputStream in = getApplicationContext().openFileInput("setting.dat");
		OutputStreamWriter out = new OutputStreamWriter(getApplicationContext().openFileOutput("settingtmp.dat", MODE_PRIVATE));
		if (in!=null&&out!=null)
  		{
  			InputStreamReader tmp=new InputStreamReader(in);
	      	BufferedReader reader = new BufferedReader(tmp);
  			String str;
  			str = reader.readLine();
  			out.write(str+'\n');
  			out.write(namemap+'\n');
  			str = reader.readLine();
  			while (true) 
  			{
	      			str = reader.readLine();
	      			if(str==null)
	      			{
	      				break;
	      			}
	      			out.write(str+'\n');
  			}
  		in.close();
  		out.close();
  		}
	
	} catch (Throwable e) 
		  {
			Toast.makeText(getApplicationContext(), "Ошибка при работе с файловой системой", Toast.LENGTH_LONG).show();			
		  }
	try
	{
		File f = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
    	f.delete();
    	File f1 = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "settingtmp.dat");
    	File f2 = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
    	f1.renameTo(f2);
	} catch (Throwable e) 
		  {
			Toast.makeText(getApplicationContext(), "Ошибка при работе с файловой системой", Toast.LENGTH_LONG).show();			
		  }
	
	
}	
/**
 * This launcher and the ones after it start another screen and finish this activity, so it is not
 * left on the back stack.
 */
void RunSetting()
{
	Intent intent = new Intent();
	intent.setClass(this, Setting.class);
	startActivity(intent);
	this.finish();
}

void RunRating()
{
	Intent intent = new Intent();
	intent.setClass(this, Statistic.class);
	startActivity(intent);
	this.finish();
}

void RunHelp()
{
	Intent intent = new Intent();
	intent.setClass(this, Help.class);
	startActivity(intent);
	finish();
}




void RunSelect()
{
	Intent intent = new Intent();
	intent.setClass(this, BaseList.class);
	startActivity(intent);
	this.finish();
}

/**
 * Shows the ShowMessage popup with the R.string.free1 text.
 */
void RunDown()
{
	ShowMessage(getResources().getText(R.string.free1).toString());
}

@Override
protected void onPause()
{
	super.onPause();
}

	/**
	 * Delay between update() ticks: 100 ms while waiting for the layout, 60000 ms after the first
	 * draw.
	 */
	private long mMoveDelay = 100;
	/**
	 * Time of the last draw; starting at 0 lets the first tick pass the delay check.
	 */
	private long mLastMove = 0;
    private RefreshHandler mRedrawHandler = new RefreshHandler();

    
    
    
    /**
     * Turns the delayed message 0 into a call to update(). sleep removes any pending message 0
     * before posting a new one, so at most one tick is queued.
     */
    class RefreshHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            Crossword.this.update();
        }

        public void sleep(long delayMillis) {
        	this.removeMessages(0);
            sendMessageDelayed(obtainMessage(0), delayMillis);
        }
    };
    /**
     * Before the first draw it polls every 100 ms. After drawing the menu once it switches to
     * a 60-second tick that does nothing while goshow is false.
     */
    private void update() {
        final long now = System.currentTimeMillis();
        if (now - mLastMove > mMoveDelay&&goshow) 
        {
        	// wait until the layout has been measured
        	if(ll.getWidth()<10&&ll.getHeight()<10)
        	{
        		// Retry in 100 ms; the return skips the sleep at the end so only one message is
        		// posted.
        		mRedrawHandler.sleep(mMoveDelay);
        		return;
        	}
        	MainForm mf = new MainForm(this,ll.getWidth(),ll.getHeight(),nskin);
      		  // Picture 1 is drawn for the main menu, 2 for the submenu with a saved crossword and
      		  // 3 for the submenu without one, matching the choices in onCreate and onTouchEvent.
      		  mf.setSrcNum(selview?(emap.length()==0?3:2):1);
      		  mf.setSkin(nskin);
      		  ll.setBackgroundDrawable(mf.getDraw());
      		 mLastMove = now;
      		  goshow=false;
      		  mMoveDelay=60000;
      		  Log.i("update","Width="+ll.getWidth()+" Height="+ll.getHeight());
        	
        }
        // Reached after a draw and on every idle tick, so the handler keeps firing every 60 s
        // until onDestroy removes the message.
        mRedrawHandler.sleep(mMoveDelay);
        
        
    }
   
	
	public void onSaveInstanceState(Bundle outState) {
	    }
	
}
