/*
 * A crossword game screen built on LowView. setBase stores the puzzle name and runs
 * initCrosswordView, which reads the skin index from setting.dat, loads that skin's drawables and
 * colours, and parses the grid and questions through readtextbase. Touches pan the map offset
 * MX/MY, pinches and the seek bar change the scale, taps select cells, and letters arrive through
 * a hidden EditText whose watcher calls addChar. A self-rescheduling handler tick redraws through
 * newsetMBit, fast while a finger is down and slow otherwise. setGameButton, setGamePanel and
 * setEditText have to be called before setBase, because initCrosswordView and the popups use the
 * views they store. The save item writes progress, the base list and play time, then restarts the
 * Crossword activity and ends the process.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CrosswordView extends LowView {
     /**
      * Name of the puzzle file in app storage. The first character picks which file is read and
      * saved: a name starting with 'b' has every 'b' replaced by 'a', so "b5" loads and saves
      * "a5". getLangRu also reads it. readtextbase and the save item call charAt(0), so the name
      * must not be empty.
      */
     String BASENAME = "";
     /**
      * gamebt anchors the popups and takes a skin background, szoom is the zoom bar whose listener
      * applies the scale, and dialogContext is what the wrong-answer dialog is built with.
      */
     private Button gamebt;
     private SeekBar szoom;
     private Context dialogContext;
     /**
      * Set once the full-grid prompt has been answered, or once a full grid with no wrong answers
      * has been checked. After that, taps no longer build the prompt.
      */
     private boolean oneexe = false;
     /**
      * The popup built last. Item listeners dismiss through this field, so they close whichever
      * popup is current.
      */
     private QuickAction qa = null;
     /**
      * Previous pinch distance divided by 300. Zero means no earlier sample, so the first
      * two-finger move only records a baseline. It is reset on ACTION_UP.
      */
     private double tmzoom=0;
     /**
      * Skin index 0..4 read from setting.dat. Every switch on it picks drawables or colours; any
      * other value matches no case.
      */
     int nskin=0;
     /**
      * True between ACTION_DOWN and ACTION_UP. Single-finger moves pan the map only while it is
      * set.
      */
     private boolean OnTouch = false;
     private boolean keybdown = false;
    int keyboardPresses = 0;
    /**
     * Non-zero means an uptimeMillis deadline. Once updatemove sees the deadline has passed, it
     * clears the deadline and enters '0' as if it had been typed.
     */
    private long keytime = 0;
     /**
      * Field initialisers, including mRedrawHandler1 and mMoveDelay, run after super() returns. So
      * the handler exists when updatemove schedules its first tick here, and because mLastMove
      * starts at 0 that first call also redraws.
      */
     public CrosswordView(Context context, AttributeSet attrs) {
	            super(context, attrs);
	            MX = 0;
	            MY = 0;
	             oneexe = false;
	            
	            updatemove();
	}

	 /**
	  * Same start-up as the two-argument constructor: offset at the map origin and the tick loop
	  * started.
	  */
	 public CrosswordView(Context context, AttributeSet attrs, int defStyle){
	        super(context, attrs, defStyle);
	        MX = 0;
	        MY = 0;
            oneexe = false;
	       
          updatemove();
	 }
	 
    /**
     * Wall-clock seconds at puzzle load. SaveTime subtracts it from the save time to get this
     * session's play time.
     */
    long ntime = 0;	 
   /**
    * Runs on the UI thread as a self-rescheduling tick: every call ends by queueing the next one,
    * so the loop runs until the view leaves its window. The delay is 1000 ms at rest and 50 ms while a
    * finger is down, so dragging redraws quickly without fast polling when idle.
    */
   public void updatemove() {
	       // The redraw throttle runs on wall-clock time, while the keytime deadline above uses
	       // uptime, so the two are not compared with each other.
	       long now = System.currentTimeMillis();
	       if (keytime != 0 && (SystemClock.uptimeMillis() >= keytime)) {
	    	   keytime = 0;
	    	   addChar('0');
	    	   et.setText("0");
	    	   et.selectAll();
	       }
	       
	        // Redraws only when more than mMoveDelay ms have passed since the last redraw. When
	        // onTouchEvent calls in right after a redraw, nothing is drawn until the next 50 ms
	        // tick.
	        if ((now - mLastMove) > mMoveDelay) {
	                 newsetMBit(MX,MY);
	               
	                mLastMove = now;
	        }
	       // sleep drops any pending tick before queueing the next one, so extra calls from
	       // onTouchEvent restart the delay instead of starting a second loop.
	       mRedrawHandler1.sleep(mMoveDelay);
	  }
	   
	    /**
	     * Created with no Looper argument, so it runs on the thread that builds the view. Message
	     * code 0 is the only message it sends or handles.
	     */
	    class RefreshHandler extends Handler {

	        @Override
	        public void handleMessage(Message msg) {
	            CrosswordView.this.updatemove();
	        }

	        /**
	         * Removing message 0 first keeps at most one tick pending at a time.
	         */
	        public void sleep(long delayMillis) {
	        	this.removeMessages(0);
	            sendMessageDelayed(obtainMessage(0), delayMillis);
	         
	        }
	    };
	    
	    private RefreshHandler mRedrawHandler1 = new RefreshHandler();

	    @Override
	    protected void onDetachedFromWindow() {
	        super.onDetachedFromWindow();
	        // Without this the queued tick would keep calling updatemove, and holding the view,
	        // after it leaves the window.
	        mRedrawHandler1.removeMessages(0);
	    }
	    
	    /**
	     * mLastMove is the wall-clock time of the last tick redraw. mMoveDelay is both the tick
	     * period and the minimum gap between redraws: 1000 at rest, 50 while touching.
	     */
	    private long mLastMove=0;
	    private long mMoveDelay=1000;
	    
	    /**
	     * Builds a fresh popup on every open, anchored to v. divItem is a blank divider added
	     * between items. The input-method picker item appears only when ensyskey is set. A skin
	     * index outside 0..4 leaves the popup on its default background.
	     */
	    private void onmenu(View v){
	     	ActionItem titleItem = new ActionItem();
            ActionItem divItem = new ActionItem();
      		ActionItem resumeItem = new ActionItem();
      		ActionItem zoomItem = new ActionItem();
      		ActionItem checkItem = new ActionItem();
      		ActionItem saveItem = new ActionItem();
      		ActionItem inputItem = new ActionItem();

	        
	        titleItem.setTitle(getResources().getText(R.string.gamemenu0).toString());
	        titleItem.setIcon(getResources().getDrawable(R.drawable.icon));
	        titleItem.setClickable(false);
	        titleItem.setOnClickListener(null);
	        titleItem.setFontSize(24);
	        
	        
	        resumeItem.setTitle(getResources().getText(R.string.gamemenu1).toString());
	        resumeItem.setClickable(true);
	        resumeItem.setCenter(true);
	        resumeItem.setHeight(35);
	        resumeItem.setFontSize(16);
	        // Resume only closes the popup. Play continues from the current state.
	        resumeItem.setOnClickListener(new OnClickListener() {		
	        	@Override
	        	public void onClick(View v) {
	               qa.dismiss();
	             }
	         });
	        
	        // The zoom item's title follows the bar's current visibility, since ChangeZoom toggles
	        // it.
	        if (szoom.getVisibility()==View.VISIBLE) zoomItem.setTitle(getResources().getText(R.string.gamemenu2).toString());
	        else zoomItem.setTitle(getResources().getText(R.string.gamemenu3).toString());
	        zoomItem.setClickable(true);
	        zoomItem.setCenter(true);
	        zoomItem.setHeight(35);
	        zoomItem.setFontSize(16);
	        zoomItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                 qa.dismiss();
	                 ChangeZoom();
				}
			});
	        
	        checkItem.setTitle(getResources().getText(R.string.gamemenu4).toString());
	        checkItem.setClickable(true);
	        checkItem.setCenter(true);
	        checkItem.setHeight(35);
	        checkItem.setFontSize(16);
	        checkItem.setOnClickListener(new OnClickListener() {
		      @Override
		        public void onClick(View v) {
	              qa.dismiss();
                  OnVerifRating();
		      }
	       });

	        
	        saveItem.setTitle(getResources().getText(R.string.gamemenu5).toString());
	        saveItem.setClickable(true);
	        saveItem.setCenter(true);
	        saveItem.setHeight(35);
	        saveItem.setFontSize(16);
	        saveItem.setOnClickListener(new OnClickListener() {
		      
	          @Override
		        public void onClick(View v) {
	              qa.dismiss();
	              // The order matters. The grid is saved under the 'a' name, baselist.txt gets the
	              // new score, play time is added, and only then does MenuOnBack end the process.
	              // Work placed after MenuOnBack would never run.
	              if (BASENAME.charAt(0) == 'a') SaveBase(BASENAME);
	              else SaveBase(BASENAME.replace('b','a'));
	              
	              ListRefresh();

	              SaveTime();
	              
	              
	              MenuOnBack();
		      }
	       });

	        // ensyskey means letters come from the system input method. Only then does a picker
	        // item make sense, and the divider before it is added under the same condition below.
	        if (ensyskey) {
	        	inputItem.setTitle(getResources().getText(R.string.gamemenu6).toString());
		        inputItem.setClickable(true);
		        inputItem.setCenter(true);
		        inputItem.setHeight(35);
		        inputItem.setFontSize(16);
		        inputItem.setOnClickListener(new OnClickListener() {
			      
		          @Override
			        public void onClick(View v) {
		              qa.dismiss();
		              InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
		                      Context.INPUT_METHOD_SERVICE);
		                  imm.showInputMethodPicker();
			      }
		       });
	        	
	        }
	        
          divItem.setTitle("");
	        divItem.setClickable(false);
	        divItem.setOnClickListener(null);
	        divItem.setCenter(true);
	        // Anchored at the button that was tapped. The same divItem instance is added several
	        // times as a spacer.
	        qa = new QuickAction(v);
	        switch (nskin){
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
	        qa.addActionItem(resumeItem);
	        qa.addActionItem(divItem);
	        qa.addActionItem(zoomItem);
	        qa.addActionItem(divItem);
	        qa.addActionItem(checkItem);
	        if (ensyskey){
	           qa.addActionItem(divItem);
	           qa.addActionItem(inputItem);
	        }
	        
	        qa.addActionItem(divItem);
	        qa.addActionItem(saveItem);
	        
	        qa.setAnimStyle(3);
	        
	        qa.show();
	    
	}
	
	
	/**
	 * Backs the wrong-answer dialog. Rows are inflated once and reused through the ViewHolder tag,
	 * so findViewById runs only for new rows. Every row is recoloured to the skin on each bind.
	 */
	private class EfficientAdapter extends BaseAdapter {
	     private LayoutInflater mInflater;
	
	        private ArrayList<ItemData> mItems;
	
	      public EfficientAdapter(Context context, ArrayList<ItemData> items) {
	            mInflater = LayoutInflater.from(context);
	          mItems = items;
	     }
	
	      @Override
	      public int getCount() {
	            return mItems.size();
	      }
	
	      @Override
	      public ItemData getItem(int position) {
	            return mItems.get(position);
	      }
	
	      @Override
	      public long getItemId(int position) {
	            return position;
	     }
	
	      @Override
	      public View getView(int position, View convertView, ViewGroup parent) {
	            ViewHolder holder;
	
	            // A reused row keeps its holder in the tag. Only fresh rows are inflated, with no
	            // parent.
	            if (convertView == null) {
	                  convertView = mInflater.inflate(R.layout.ingamelist, null);
	                    holder = new ViewHolder();
	                   holder.text = (TextView)convertView.findViewById(R.id.inmenutext);
	                   convertView.setTag(holder);     
	                } else  holder = (ViewHolder)convertView.getTag();
	            
	            // Colours are set on every bind, not only on inflate, because a reused row may
	            // come from any position.
	            switch (nskin){
		        case 0:
		        	convertView.setBackgroundColor(Color.argb(255, 32, 91, 104));
		        	holder.text.setTextColor(Color.WHITE);
		        break;
		        case 1:
		        	convertView.setBackgroundColor(Color.argb(255, 18, 101, 61));
		        	holder.text.setTextColor(Color.WHITE);
		        	break;
		        case 2:
		        	convertView.setBackgroundColor(Color.argb(255, 122, 24, 24));
		        	holder.text.setTextColor(Color.WHITE);
		        	break;

		        case 3:
		        	convertView.setBackgroundColor(Color.argb(255, 109, 47, 9));
		        	holder.text.setTextColor(Color.WHITE);
		        	break;
		        	
		        case 4:
		        	convertView.setBackgroundColor(Color.argb(255, 0, 13, 33));
		        	holder.text.setTextColor(Color.WHITE);
		        	break;
	          }
	
	        ItemData data = mItems.get(position);
	
	        holder.text.setText(data.text);
	        			        
	        return convertView;
	      }
	
	      class ViewHolder {
         
	      TextView text;
	}
}

	
	
	
	/**
	 * Hides the system keyboard, runs VerifOtv, then reads getNegOtvC for the number of entries.
	 * With entries, each row joins getNegOtvV(i) and getNegOtvO(i) with " - " in a dialog built on
	 * dialogContext. With none, a one-line popup is anchored at gamebt. So setContext and
	 * setGameButton must come first.
	 */
	private void OnVerifRating(){
	    if (ensyskey){
	      InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
	          Context.INPUT_METHOD_SERVICE);
	      imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
	    }
	    ArrayList<ItemData> items = new ArrayList<ItemData>();
	    
	    VerifOtv();
	    if (getNegOtvC()!=0){
	    	for (int i=0; i<getNegOtvC(); i++) items.add(new ItemData(getNegOtvV(i)+" - "+getNegOtvO(i)));
            final EfficientAdapter mAdapter = new EfficientAdapter(getContext(), items);
            AlertDialog.Builder alt_bld = new AlertDialog.Builder(dialogContext);
            alt_bld.setTitle(getResources().getText(R.string.gamemes1).toString());
            alt_bld.setIcon(R.drawable.icon);
            alt_bld.setInverseBackgroundForced(false);
            // The row listener does nothing, so tapping a row takes no game action.
            alt_bld.setAdapter(mAdapter, new DialogInterface.OnClickListener() {   
              public void onClick(DialogInterface dialog, int item) {              
              }
            });
            AlertDialog alert = alt_bld.create();
            alert.show();
	    }
	    else{
             ActionItem messageItem = new ActionItem();	 
		        
		        messageItem.setTitle(getResources().getText(R.string.gamemes0).toString());
		        messageItem.setIcon(getResources().getDrawable(R.drawable.icon));
		        messageItem.setClickable(false);
		        messageItem.setFontSize(16);
		        messageItem.setOnClickListener(null);
		        qa = new QuickAction(gamebt);
		        
		        // Skin 0 uses a different popup background here than in the menu. Skins outside
		        // 0..4 keep the popup's default.
		        switch (nskin){
		        case 0:
		        	qa.setBackground(getResources().getDrawable(R.drawable.popupl));
		        	break;
		        case 1:
		        	qa.setBackground(getResources().getDrawable(R.drawable.popupg));
		        	break;
		        case 2:
		        	qa.setBackground(getResources().getDrawable(R.drawable.popupp));
		        	break;

		        case 3:
		        	qa.setBackground(getResources().getDrawable(R.drawable.popupch));
		        	break;
		        	
		        case 4:
		        	qa.setBackground(getResources().getDrawable(R.drawable.popups));
		        	break;
		        }
		        
		        qa.addActionItem(messageItem);
		        
		        qa.setAnimStyle(3);
		        
		        qa.show();
	    }
	    
	  }
	
	public void setOnRating(boolean n) {
		
	}
	
	/**
	 * The menu is built first and the system keyboard hidden after, so the popup is not left under
	 * the input method.
	 */
	public void setGameButton(Button bt){
		gamebt = bt;
		gamebt.setOnClickListener(new OnClickListener() {
			  @Override
			  public void onClick(View v) {
				  onmenu(v);
				  if (ensyskey){
					  InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
					          Context.INPUT_METHOD_SERVICE);
					      imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
				  }
			  }
		});
	}
	
	/**
	 * initCrosswordView sets this panel's background and padding, so it has to be stored before
	 * setBase.
	 */
	public void setGamePanel(RelativeLayout rl){
		rll = rl;
	}
	/**
	 * The field always holds a selected "0", so a typed letter replaces the whole text and a
	 * backspace empties it. Each handled change writes "0" back.
	 */
	public void setEditText(EditText e){
		et = e;
		et.addTextChangedListener(new TextWatcher() {
		       	  @Override
			       public void afterTextChanged(Editable s) {
		       	  }
		       	  @Override
			       public void beforeTextChanged(CharSequence s, int start,
			    	      int count, int after) {
		       	  }
		       	 
		       	  @Override
			       public void onTextChanged(CharSequence s, int start,
                          int before, int count) {
		    	   // the field always holds a "0" placeholder; an emptied field means delete
		    	   if (s.length()==0){
		    		   // setText inside the watcher fires onTextChanged again with "0". That lands
		    		   // in the select-only branch, so the reset does not recurse further.
		    		   addChar('.');
		    		   et.setText("0");
		    		   et.selectAll();
		    	   }
		    	   else  if (s.toString().compareTo("0") == 0){
		    		   et.selectAll();
		    	   }
		    	   else {
		    	   
		       		// The pattern accepts the map's own alphabet: Cyrillic when langRu, else
		       		// Latin. matches() needs the whole text to be one letter, so multi-character
		       		// input is not entered.
		       		Pattern p;
		       		if (langRu)
		       		p = Pattern.compile("[а-яА-ЯёЁ]");
		       		else
		       		p = Pattern.compile("[a-zA-Z]");
		       		
		       		Matcher m = p.matcher(s.toString());
		       		
		       		// Text that is not a single letter of the map's alphabet, such as a digit, is
		       		// left in the field and nothing is entered.
		       		if (m.matches()){
		       			// Letters are entered in lower case, so "Ж" becomes 'ж' and "Q" becomes
		       			// 'q'.
		       			addChar(s.toString().toLowerCase().charAt(0));
		       			et.setText("0");
		    		   et.selectAll();
		       		}
		    	   }		
		       	  }
		       	});
       
	}
	
	
	/**
	 * Parses the puzzle file line by line. It reads the header, my rows of mx characters for
	 * setMatrCellU, another my rows for setMatrCellR, my lines of space-separated numbers for
	 * setMatrCellH, my more for setMatrCellV, and then numa question lines. Any exception shows a
	 * toast and returns false. allselright runs only after a full read.
	 */
	private final boolean readtextbase(){
		int i,j,l=0; 
	    InputStreamReader lin=null;
	    Toast.makeText(getContext(), "*-*-*-"+BASENAME+"-*-*-*",Toast.LENGTH_LONG);
		try{
			// openFileInput reads from the app's private files directory. The 'b' to 'a' mapping
			// matches the name the save item writes to.
			if (BASENAME.charAt(0)=='b') lin = new InputStreamReader(super.getContext().getApplicationContext().openFileInput(BASENAME.replace('b','a')));
			else
			lin = new InputStreamReader(super.getContext().getApplicationContext().openFileInput(BASENAME));
			if (lin!=null){
				BufferedReader reader = new BufferedReader(lin); 
				
				String obj = "", str="";
				int res=0,numa=0;
				int mx=0,my=0;
				
				// header: width, height, question count; then the grid rows and the question lines
				mx=Integer.valueOf(reader.readLine());
			    my=Integer.valueOf(reader.readLine());
			    numa=Integer.valueOf(reader.readLine());
				// Cells are CELL_SIDE pixels square, unscaled.
				createMBit(mx,my,CELL_SIDE,CELL_SIDE);
				// maxX and maxY bound panning and zoom in grid cells, and the clamps convert them
				// to pixels.
				maxX = mx;
				maxY = my;
				for (i=0; i< my; i++){
	            	str = reader.readLine();
					for (j=0; j<mx; j++)
					  setMatrCellU(j,i,str.charAt(j));
				}
				for (i=0; i< my; i++){
	            	str = reader.readLine();
					for (j=0; j<mx; j++)
					  setMatrCellR(j,i,str.charAt(j));
				}
				// The first loop stores up to mx-1 numbers, each ended by a space. The rest of the
				// line, up to the next space, is the last one. With mx=3 and the row "12 0 7 ",
				// cells 0, 1 and 2 get 12, 0 and 7. Byte.valueOf limits each value to -128..127,
				// and a bad number in the first loop aborts the whole load.
				for (i=0; i<my; i++){
					str = reader.readLine();
					l=0;
					j=0;
					obj = "";
					res = 0;
					while( (str.charAt(j)!=0) && (str.charAt(j)!=('\n')) && (j<str.length()) && (res < mx-1)){
						if (str.charAt(j) == ' '){
						    setMatrCellH(l,i,Byte.valueOf(obj));
							obj="";
			     		   l++;res++;
						}
						else
   						  obj = obj+str.charAt(j);
						j++;
				    }
					obj = "";
					// Only this last entry of the row is guarded. If it fails, that cell is
					// skipped and the rest of the file still loads.
					try{
						while ( (str.charAt(j)!=' ') && (j<str.length()) ){
							 obj = obj+str.charAt(j);
							 j++;	
						}
						setMatrCellH(l,i,Byte.valueOf(obj));
					} catch (Throwable t1){
					}
					obj = "";
				}
				
				
				obj = "";
				
				for(i=0; i<my; i++){
					str = reader.readLine();
					l=0;
					j=0;
					obj = "";
					res=0;
					while((str.charAt(j)!=0) && (str.charAt(j)!=('\n')) && (j<str.length()) && (res<mx-1) ){
						
						if (str.charAt(j) == ' '){
							setMatrCellV(l,i,Byte.valueOf(obj));
		     				obj="";  
		     				l++;res++;
						}
						else
						obj = obj+str.charAt(j);
						j++;
					}
					obj = "";
					// Same split as the H rows, with the same guard on the row's last entry.
					try{
						while ( (str.charAt(j)!=' ')){
								 obj = obj+str.charAt(j);
								 j++;
						}
						setMatrCellV(l,i,Byte.valueOf(obj));
					}catch (Throwable t){
					}
					obj = "";
				}	
					
				// Questions are stored by line order, from index 0 to numa-1.
				createQuesList(numa);
				for (i=0; i<numa; i++){
				    str = reader.readLine();
				    
				    setQues(i,str);
				}
				lin.close();
			}
		}catch (Throwable t){
            Toast.makeText(super.getContext().getApplicationContext(), "Ошибка при загрузке:readtextbase\n"+t.getMessage(),Toast.LENGTH_LONG).show();  
            // lin is still null if opening failed, so the close has its own guard.
            try{lin.close();}catch(Throwable e){}
            return false;
        }
	    
		allselright();
		
		return true;
	}
	
	
	/**
	 * True as soon as any 'a' appears anywhere in BASENAME; setting i=m ends the loop. "a12" gives
	 * true and "b12" gives false, even though "b12" loads the file "a12".
	 */
	private boolean getLangRu(){
	    boolean ru=false;
	    int m = BASENAME.length();
	    for(int i=0;i<m;i++)
	    	switch (BASENAME.charAt(i)){
	    	   case 'a':
		    		Log.i("RuBase","char="+BASENAME.charAt(i));
		    		ru=true;
		    		i=m;
		    		break;
		    	default:
		    		break;
	        }	
        return ru;
	}
	
	/**
	 * The skin must be known before anything is drawn. If setting.dat is absent or its first line
	 * is not a number, a toast appears and nskin keeps its current value, 0 at first.
	 */
	private void initCrosswordView()
    {
        setFocusable(true);
        try{
            InputStreamReader lin = new InputStreamReader(getContext().getApplicationContext().openFileInput("setting.dat"));
            if (lin!=null){
	            BufferedReader reader = new BufferedReader(lin);
	            String str=reader.readLine();
	            lin.close();
	            nskin=Integer.parseInt(str);
            }else{
            	Toast.makeText(getContext(), "lin==null", Toast.LENGTH_SHORT).show();
            }
        } catch (Throwable t){
           Toast.makeText(getContext(), "!*!*!*!*!*"+t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        
        Resources r = getContext().getResources();
        
        // langRu picks both the keyboard image here and the alphabet the EditText watcher accepts.
        langRu = getLangRu();
    	// Each case loads the cell images, game background, game button and a keyboard in the
    	// puzzle's language. Only skins 0 and 2 change qtv's padding. Any other index loads no
    	// drawables at all.
    	switch  (nskin){
        case 0:
          rll.setBackgroundResource(R.drawable.techpanel);
          rll.setPadding(0, 0, 0, 20);
          loadCage(r.getDrawable(R.drawable.techch),CELL_SIDE,CELL_SIDE);
          loadSCage(r.getDrawable(R.drawable.techsch),CELL_SIDE,CELL_SIDE);
          loadICage(r.getDrawable(R.drawable.techich),CELL_SIDE,CELL_SIDE);
          loadRCage(r.getDrawable(R.drawable.techrch),CELL_SIDE,CELL_SIDE);
          loadGBack(r.getDrawable(R.drawable.techgamefon),360,640);
          gamebt.setBackgroundResource(R.drawable.techgamebutton);
          if (langRu) loadKeyboard(r.getDrawable(R.drawable.techkeyboard),480,167);
          else  loadKeyboard(r.getDrawable(R.drawable.techkeyboarden),480,167);
          setfontcolor(Color.WHITE);
          setQuestColor(Color.argb(255, 173,195,210));
          qtv.setPadding(15, 0, 0, 15);
          break;
        case 1:
          rll.setBackgroundResource(R.drawable.greenpanel);
          loadCage(r.getDrawable(R.drawable.greench),CELL_SIDE,CELL_SIDE);
          loadSCage(r.getDrawable(R.drawable.greensch),CELL_SIDE,CELL_SIDE);
          loadICage(r.getDrawable(R.drawable.greenich),CELL_SIDE,CELL_SIDE);
          loadRCage(r.getDrawable(R.drawable.greenrch),CELL_SIDE,CELL_SIDE);
          loadGBack(r.getDrawable(R.drawable.greenfon),360,640);
          gamebt.setBackgroundResource(R.drawable.greengamebutton);
          if (langRu) loadKeyboard(r.getDrawable(R.drawable.greenkeyboardru),480,167);
          else  loadKeyboard(r.getDrawable(R.drawable.greenkeyboarden),480,167);
          setfontcolor(Color.WHITE);
          setQuestColor(Color.argb(255,154,250,186 ));
         
          break; 
        case 2:
        	   rll.setBackgroundResource(R.drawable.papergamepanel);
               loadCage(r.getDrawable(R.drawable.paperch),CELL_SIDE,CELL_SIDE);
               loadSCage(r.getDrawable(R.drawable.papersch),CELL_SIDE,CELL_SIDE);
               loadICage(r.getDrawable(R.drawable.paperich),CELL_SIDE,CELL_SIDE);
               loadRCage(r.getDrawable(R.drawable.paperrch),CELL_SIDE,CELL_SIDE);
               loadGBack(r.getDrawable(R.drawable.paperfon),360,640);
               gamebt.setBackgroundResource(R.drawable.papergamebutton);
               if (langRu) loadKeyboard(r.getDrawable(R.drawable.paperkeyboard),480,167);
               else  loadKeyboard(r.getDrawable(R.drawable.paperkeyboarden),480,167);
               setfontcolor(Color.BLACK);
               setQuestColor(Color.argb(255,0,64,135));
               qtv.setPadding(0, 0, 0, 15);
               break;
        case 3: 
        	   rll.setBackgroundResource(R.drawable.chokopanel);
               loadCage(r.getDrawable(R.drawable.chokoch),CELL_SIDE,CELL_SIDE);
               loadSCage(r.getDrawable(R.drawable.chokosch),CELL_SIDE,CELL_SIDE);
               loadICage(r.getDrawable(R.drawable.chokoich),CELL_SIDE,CELL_SIDE);
               loadRCage(r.getDrawable(R.drawable.chokorch),CELL_SIDE,CELL_SIDE);
               loadGBack(r.getDrawable(R.drawable.chokofon),360,640);
               gamebt.setBackgroundResource(R.drawable.chokogamebutton);
               if (langRu) loadKeyboard(r.getDrawable(R.drawable.chokokeyboard),480,167);
               else  loadKeyboard(r.getDrawable(R.drawable.chokokeyboarden),480,167);
               setfontcolor(Color.WHITE);
               setQuestColor(Color.WHITE);
               break;
        case 4:
     	   rll.setBackgroundResource(R.drawable.futurepanel);
            loadCage(r.getDrawable(R.drawable.futurech),CELL_SIDE,CELL_SIDE);
            loadSCage(r.getDrawable(R.drawable.futuresch),CELL_SIDE,CELL_SIDE);
            loadICage(r.getDrawable(R.drawable.futureich),CELL_SIDE,CELL_SIDE);
            loadRCage(r.getDrawable(R.drawable.futurerch),CELL_SIDE,CELL_SIDE);
            loadGBack(r.getDrawable(R.drawable.futurefon),360,640);
            gamebt.setBackgroundResource(R.drawable.futuregamebutton);
            if (langRu) loadKeyboard(r.getDrawable(R.drawable.futurekeyboard),480,167);
            else  loadKeyboard(r.getDrawable(R.drawable.futurekeyboarden),480,167);
            setfontcolor(Color.WHITE);
          
            setQuestColor(Color.argb(255,199,246,255));  
     	  break;
       
       }
        
     invalidate();
	 // The grid is read after the skin images are in place, so the first draw has both.
	 readtextbase();
     
     ntime = System.currentTimeMillis()/1000;
     // The starting scale. Cells are drawn CELL_SIDE/scale pixels wide, so a scale above 1 shows
     // more of the map.
     setScale(1.7);
     newsetMBit(0,0);
     invalidate();
    }
	
	 /**
	  * Adds this session's seconds to the total on the first line of time.dat. For example, loaded
	  * at 1000 s, saved at 1600 s, with 300 stored, it writes 900. If the file is absent or not an
	  * int, the old total counts as 0.
	  */
	 void SaveTime(){
	    	long t = System.currentTimeMillis()/1000;
	    	t = t - ntime;
	    	long tt = 0;
	    	InputStreamReader lin = null;
	    	try{
	    		lin = new InputStreamReader(getContext().getApplicationContext().openFileInput("time.dat"),"windows-1251");
	    		if (lin!=null){
	    			BufferedReader reader = new BufferedReader(lin);
	    			String file1 = reader.readLine();
	    			Log.i("SaveTime","file1="+file1);
	    			lin.close();
	    			tt = Integer.parseInt(file1);
	    		}
	    	} catch (Throwable tm){
	    		
	    	}
	    	
	    	File f = new File(getContext().getApplicationContext().getFilesDir().getAbsolutePath(),"time.dat");
	   	    // The old file is removed before writing, so openFileOutput starts it fresh.
	   	    f.delete();
	   	 t = t + tt;
	    	OutputStreamWriter lout = null;
	    	try{
	    		lout = new OutputStreamWriter(getContext().getApplicationContext().openFileOutput("time.dat",Context.MODE_PRIVATE));
	    		if (lout!=null){
	    			lout.write(t+"\n");
	    			Log.i("SaveTime", "file2="+t);
	    		}
	    		lout.close();
	    	} catch (Throwable tm){
	    		
	    	}
	    	
	    }
	
	 /**
	  * System.exit ends the whole process right after the activity start is requested, so nothing
	  * in the caller after this line runs.
	  */
	 void MenuOnBack(){
		 Intent intent = new Intent();
		 intent.setClass(getContext(), Crossword.class);
		 getContext().startActivity(intent);
		 System.exit(0);
	 }
	 
	/**
	 * Entry point for loading a puzzle. The views passed to setGameButton and setGamePanel must
	 * already be set.
	 */
	public void setBase(String str){
		BASENAME = str;
	    initCrosswordView();	
	}
	
	
	/**
	 * Reads nskin for its style, so the colours match the skin only once setBase has loaded it.
	 * The starting position is the listener's mapping for scale 2. ChangeZoom re-syncs the bar to
	 * the real scale each time it is shown.
	 */
	public void setSeekBar(SeekBar s){
		szoom = s;
		try{
          szoom.setThumb(null);
        } catch (Throwable t){
        }
		
		Resources r = getContext().getResources();
		switch (nskin){
		case 0:
			szoom.setIndeterminateDrawable(r.getDrawable(R.drawable.extlightstyle));
			szoom.setProgressDrawable(r.getDrawable(R.drawable.extlightstyle));
			break;
		case 1:
			szoom.setIndeterminateDrawable(r.getDrawable(R.drawable.extgreenstyle));
			szoom.setProgressDrawable(r.getDrawable(R.drawable.extgreenstyle));
			break;
		case 2:
			szoom.setIndeterminateDrawable(r.getDrawable(R.drawable.extclassikstyle));
			szoom.setProgressDrawable(r.getDrawable(R.drawable.extclassikstyle));
			break;
		case 3:
			szoom.setIndeterminateDrawable(r.getDrawable(R.drawable.extchokostyle));
			szoom.setProgressDrawable(r.getDrawable(R.drawable.extchokostyle));
			break;
		case 4:
			szoom.setIndeterminateDrawable(r.getDrawable(R.drawable.extspiderstyle));
			szoom.setProgressDrawable(r.getDrawable(R.drawable.extspiderstyle));
			break;
		}
		// Progress 100 gives scale 1, the largest cells. Progress 0 gives maxzoom. With maxzoom 3,
		// progress 50 gives 1+2*0.5 = 2.
		szoom.setMax(100);
		szoom.setProgress(100-(int)(100/(maxzoom-1)));
		
		szoom.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
		      
	          @Override
		       public void onStopTrackingTouch(SeekBar seekBar) {
		       }
		       
		       
		       @Override
		       public void onStartTrackingTouch(SeekBar seekBar) {
		       }
		       
		       
		       @Override
		       public void onProgressChanged(SeekBar seekBar, int progress,
		                      boolean fromUser) {
		      
		                  // keep the screen centre on the same map point while rescaling
		                  double wim=(maxX)*(CELL_SIDE/getScale());
		                  double hem=(maxY)*(CELL_SIDE/getScale());
		                  int scrx = getSW()/2;
		                  int scry = getSH()/2;
		                  int vmapx = scrx +MX;
		                  int vmapy = scry + MY;
		                  double ksmx = vmapx/wim;
		                  double ksmy = vmapy/hem;
		                 double nss = 1+(maxzoom-1)*(100-progress)/100.0;    
			             
			             setScale(nss);
			             
			             double wimn=(maxX)*(CELL_SIDE/nss);
			             double hemn=(maxY)*(CELL_SIDE/nss);
			             int vmapxn = (int)(ksmx*wimn)-scrx;
			             int vmapyn = (int)(ksmy*hemn)-scry;
			             MX=vmapxn;
			             MY=vmapyn;
			             // The clamps keep the screen centre within the map's pixel extent, from 0
			             // to the map width or height, so any cell can be centred.
			             if (MX < -getSW()/2) MX= -getSW()/2;
			             if (MY < -getSH()/2) MY= -getSH()/2;
			             if (MX>maxX*(CELL_SIDE/getScale())-getSW()/2) MX=(int)(maxX*(CELL_SIDE/getScale())-getSW()/2);
			             if (MY>maxY*(CELL_SIDE/getScale())-getSH()/2) MY=(int)(maxY*(CELL_SIDE/getScale())-getSH()/2);
			             newsetMBit(MX,MY);
			       }});
		
	}
	
	/**
	 * When the bar is shown, its progress is set to 100 - 100*(scale-1)/(maxzoom-1), the inverse
	 * of the listener's mapping. setProgress fires onProgressChanged when the value changes, which
	 * re-applies the scale and recentres. Any failure is shown as a toast.
	 */
	void ChangeZoom(){
		try{
		  if (szoom.getVisibility() == View.VISIBLE)
			szoom.setVisibility(View.INVISIBLE);
		  else{
			szoom.setVisibility(View.VISIBLE);
			szoom.setProgress((int)(100 - (100*getScale()-100)/(maxzoom-1)));
		  }
		}catch (Throwable t){
        Toast.makeText(super.getContext().getApplicationContext(), t.getMessage(), Toast.LENGTH_LONG).show();
		}
	}
	/**
	 * tmx and tmy are the last pointer position, used for incremental panning. dnx and dny are
	 * where the press began, used by the tap test on release.
	 */
	private float tmx=0, tmy = 0, dnx=0, dny=0;
	

	/**
	 * ACTION_DOWN speeds up the tick and runs the keyboard hit test. ACTION_UP slows the tick,
	 * handles taps, sends the key release and redraws. Moves with two or more pointers zoom, and
	 * single-pointer moves while touching pan. Every handled event returns true.
	 */
	@Override
	public boolean onTouchEvent(final MotionEvent event) {
		     float gx  =  event.getX(0);
	        float gy = event.getY(0);
	        
	       if (event.getAction() == MotionEvent.ACTION_DOWN ) {
	    	  // Calling updatemove here replaces the pending 1000 ms tick, so the fast rate starts
	    	  // at once.
	    	  mMoveDelay = 50;
	          updatemove();
	          tmx = dnx = gx;
	          tmy = dny = gy;
	          OnTouch = true;
	          onmove = false;
	       
	          if (event.getPointerCount()!=1) return true;
	       
		          tmx = gx;
		          tmy = gy;
		          
		  		  setSCKey(true);
                  // The keyboard hit test runs once per press; keybdown stays true until
                  // ACTION_UP. keyboardPresses counts consecutive presses that landed on the
                  // keyboard and decides whether ACTION_UP sends a key release.
                  if (!keybdown){
                	   showkeyboard = keybdown = ViewKeyEvent((int) event.getX(), (int) event.getY());
                	   if (showkeyboard)
                		 keyboardPresses++;
                	   else
                	     keyboardPresses = 0;
                  }
	       }
		 
	      if (event.getAction() == MotionEvent.ACTION_UP) {
       	       // The tick already queued still fires after 50 ms. Ticks after it go back to 1000
       	       // ms.
       	       mMoveDelay = 1000;
       	       OnTouch = false;
	           if (event.getPointerCount()!=1) return true;
        	   // Clearing the baseline makes the next pinch start fresh, so the scale does not
        	   // jump by the distance between two separate pinches.
        	   tmzoom = 0;
	    	   keybdown = false;
	    	   
	           // a short tap (not a drag) selects cells
	           if (((gx-dnx)>=-5)&&((gx-dnx)<=5)&&((gy-dny)>=-5)&&((gy -dny)<=5)){
	        	   
	        	   // getAllU gates the prompt on a full grid. Per the message text, co is the
	        	   // number of wrong answers.
	        	   if ((getAllU())&&(!oneexe)){
	        		        int co = VerCountVopr();
	     	                String eo = "ов";
	     	                
	     	                // vv is the last digit of co and picks the ending of "вопрос": 1 gives
	     	                // none, 2..4 gives "а", anything else gives "ов". Examples: 1 is
	     	                // "вопрос", 3 is "вопроса", 5 is "вопросов", and 11 to 14 (111 to 114
	     	                // too) are "вопросов".
	     	                int vv = co - (co/10)*10;
	     	                
	     	                if ((vv>1)&&(vv<5)&&(co/10%10 != 1)) eo = "а";
	     	                if ((vv==1)&&(co%100 != 11)) eo = "";
	     	                // With no wrong answers the result is shown at once and the prompt
	     	                // built below is never shown, because of the co check before show.
	     	                if (co==0) {
	     	                	OnVerifRating();
	     	                    oneexe = true;	     	                	
	     	                }
	     	    
	     	   if (ensyskey){
     	      InputMethodManager imm = (InputMethodManager)getContext().getSystemService(
     	          Context.INPUT_METHOD_SERVICE);
     	      imm.hideSoftInputFromWindow(et.getWindowToken(), 0);
     	   }
	     	ActionItem divItem = new ActionItem();
     		ActionItem messageItem = new ActionItem();
     		ActionItem yesItem = new ActionItem();
     		ActionItem noItem = new ActionItem();
        
     		messageItem.setTitle("Вы полностью заполнили карту, ответив неправильно на " +co+" вопрос"+ eo+". Показать ответы?");
     		messageItem.setIcon(getResources().getDrawable(R.drawable.icon));
	        messageItem.setClickable(false);
	        messageItem.setFontSize(16);
	        messageItem.setOnClickListener(null);
	        yesItem.setTitle("Да");
	        yesItem.setClickable(true);
	        yesItem.setCenter(true);
	        yesItem.setHeight(35);
	        yesItem.setFontSize(16);
	        yesItem.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
	                 qa.dismiss();
	                 
	                 OnVerifRating();
                     oneexe = true;
				}
			});

	        noItem.setTitle("Нет");
	        noItem.setClickable(true);
	        noItem.setCenter(true);
	        noItem.setHeight(35);
	        noItem.setFontSize(16);
	        noItem.setOnClickListener(new OnClickListener() {
		      @Override
		        public void onClick(View v) {
	              qa.dismiss();
                  oneexe = true;
		      }
	       });    
	     	
            divItem.setTitle("");
	        divItem.setClickable(false);
	        divItem.setOnClickListener(null);
	        
	        // Anchored at gamebt whatever cell was tapped. setGameButton must therefore have been
	        // called.
	        qa = new QuickAction(gamebt);
	        switch (nskin){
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
	        
	        qa.addActionItem(messageItem);
	        qa.addActionItem(yesItem);
	        qa.addActionItem(divItem);
	        qa.addActionItem(noItem);
	        
	        qa.setAnimStyle(3);
	        // When co is 0, OnVerifRating has already shown its popup.
	        if (co!=0) qa.show();
	     	                
	        	   }
	        	   // With the built-in keyboard on screen, only taps above getkeyboardheight reach
	        	   // the grid. Taps below it are keys. Adding MX and MY turns screen pixels into
	        	   // map pixels.
	        	   if (showkeyboard && !ensyskey){
	        		    if (event.getY()<getkeyboardheight())
		        	    selectcells((int)(MX+event.getX()), (int)(MY+event.getY()));
	        	   }
	        	   else
	        	    selectcells((int)(MX+event.getX()), (int)(MY+event.getY()));
	           }

     		   setSCKey(false);
     		   
     		   // The release is sent only when this press counted as a keyboard press.
     		   if (keyboardPresses!=0)
     		    ViewKeyUp((int) event.getX(0),(int) event.getY(0));
     		   // Redraws at once instead of waiting for the next slow tick.
     		   newsetMBit(MX,MY);
     		   
     		return true;   
        }
	      // two-finger pinch drives the zoom bar
	      if(event.getPointerCount() > 1){
	    	  // The finger distance divided by 300 becomes a scale delta. Spreading from 300 to
	    	  // 360 px moves ng from 1.0 to 1.2, so z = scale-0.2: spreading lowers the scale and
	    	  // enlarges the cells. z is clamped to 1..maxzoom and written to the bar, whose
	    	  // listener applies it.
	    	  double dv = 300.0;
	    	  double ns = Math.sqrt((event.getX(0)-event.getX(1))*(event.getX(0)-event.getX(1))+(event.getY(0)-event.getY(1))*(event.getY(0)-event.getY(1)));
	    	  double ng = ns/dv;
	    	  
	    	  double z;
	    	  if (tmzoom!=0){
	    		  z = getScale()-ng+tmzoom;
	    		  if (z<1) z=1.0;
	    		  if (z>maxzoom) z=maxzoom;
	    		  
	    		  szoom.setProgress((int)(100 - (100*z-100)/(maxzoom-1)));
	    	  }
	    	  tmzoom = ng;
	    	  
	    	  return true;
	      }
	      
	      // The map follows the finger: moving right by 10 px lowers MX by 10. While the built-in
	      // keyboard shows, only moves with the pointer above it pan.
	      if (OnTouch){
	    	  mMoveDelay = 50;
	    	  ViewKeyEvent((int) event.getX(), (int) event.getY());
	    	  if (showkeyboard){
	    		  if (event.getY()<getkeyboardheight()){
	    			  MX -= (int)(gx - tmx);
	  		          MY -= (int)(gy - tmy);
	    		  }  
	    	  }
	    	  else{
	    	   MX -= (int)(gx - tmx);
	           MY -= (int)(gy - tmy);
	    	  }
	           // These are the same clamps as the zoom listener's, keeping the screen centre on
	           // the map.
	           if (MX < -getSW()/2) MX= -getSW()/2;
	           if (MY < -getSH()/2) MY= -getSH()/2;
	           if (MX>maxX*(CELL_SIDE/getScale())-getSW()/2) MX=(int)(maxX*(CELL_SIDE/getScale())-getSW()/2);
	           if (MY>maxY*(CELL_SIDE/getScale())-getSH()/2) MY=(int)(maxY*(CELL_SIDE/getScale())-getSH()/2);

  	           // Storing the position makes the next move apply only its own delta.
  	           tmx = gx;
  	           tmy = gy;
     		   return true;   
        }
	       
	      return super.onTouchEvent(event);    
	}
	
	
    /**
     * Every key release is consumed, so none reaches the parent.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent msg) {
		return true;
	}
    
    // back and D-pad direction keys are swallowed
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent msg) {
    	if (keyCode == KeyEvent.KEYCODE_BACK)  {
            return true;
        }
        else if (keyCode == KeyEvent.KEYCODE_DPAD_UP)  {
           return true;
       }
       else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN)  {
           return true;
       }
       else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT)  {
           return true;
       }
       else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT)  {
           return true;
       }	   
       else return super.onKeyDown(keyCode, msg);
	}
	
    /**
     * Only the first argument is kept. OnVerifRating builds its dialog with it.
     */
    public void setContext(Context context, Activity dialog) {
         dialogContext = context;  
    }
    
    /**
     * One row of the wrong-answer list.
     */
    public class ItemData {
        String    text;
      
        public ItemData(String text) {
            this.text = text;
        }
       
    }

    /**
     * Grid size in cells. readtextbase sets it; 200 is used until then.
     */
    private int maxX=200;
    private int maxY=200;
    
    
    // rewrites baselist.txt (entries "name_base_count_score_rest") with the current score of this base
    private void ListRefresh(){
    	// Copies the list to temp.tmp line by line and swaps it in. The matching line keeps its
    	// first field, count and the one character after the fourth underscore, and takes the new
    	// score. For example, "3_a12_40_75_1" with score 80 becomes "3_a12_40_80_1". At score 100
    	// the line is dropped from its place and written at the end instead.
    	int verif = verification();
    	
    	InputStreamReader lin=null;
    	OutputStreamWriter lout=null;
    	try{
    		 
    	lin = new InputStreamReader(getContext().getApplicationContext().openFileInput("baselist.txt"));
    	lout = new OutputStreamWriter(getContext().getApplicationContext().openFileOutput("temp.tmp",Context.MODE_PRIVATE));
    	if (lin!=null){
    		if (lout!=null){
    		  BufferedReader reader = new BufferedReader(lin);
    		
    		String str;
    		String buf = "",tmp2="", temp="";
    	    int count=0;
    	    int j;
    	    String rest="";
    		
    		while(true){
    			
    			str = reader.readLine();
    			
    			if (str==null) break;
    			// Lines without an underscore carry no base entry and are copied as they are.
    			if (str.indexOf('_')<0){lout.write(str+"\n");continue;}
				   j=0;
				   
				   // The second underscore-separated field is the base name. A line with no
				   // underscore is copied as it is; any other line needs at least four
				   // underscores, otherwise charAt runs off the end and the catch below reports it
				   // and keeps the old list.
				   while (str.charAt(j)!='_'){
					   j++;	
				   }
				   j++;
				   while (str.charAt(j)!='_'){
					 buf = buf + str.charAt(j);  
					 j++;
				   }
    			// The list name is compared with BASENAME as given, not its 'a' form.
    			if (BASENAME.compareTo(buf)==0){
    				  j=0;
    	            	while (str.charAt(j)!='_'){
    	            	   tmp2 = tmp2 + str.charAt(j);	
    	            	   j++;
    	            	}
    	            	j++;
    	            	while (str.charAt(j)!='_'){
    	            	j++;    
      	            	}
    	            	j++;
    	            	while (str.charAt(j)!='_'){
    	            	   temp = temp + str.charAt(j);	
    	            	   j++;
    	            	}
    	            	count = Integer.parseInt(temp);
    	            	temp = "";
   					    j++;
    	            	while (str.charAt(j)!='_'){
    	                 j++;    
      	            	}
    	            	// Only one character after the fourth underscore is kept as the tail.
    	            	rest = rest + str.charAt(j+1);
   					if (verif!=100){
   					  str=tmp2+"_"+BASENAME+"_"+count+"_"+verif+"_"+rest;	
   					  lout.write(str+"\n");
   					  buf = "";
   					}
    			}
    			else{
    				lout.write(str+"\n");
					buf = "";
    			}
    		}
    		// A score of 100 moves the entry to the end of the list.
    		if (verif==100){
    			str=tmp2+"_"+BASENAME+"_"+count+"_"+verif+"_"+rest;
				lout.write(str+"\n");
			};
    		lin.close();
    		lout.close();
    		
    		}
    	    }   
    	}catch (Throwable t){
    		Toast.makeText(getContext().getApplicationContext(), "Ошибка при работе с файловой системой, ListRefresh",Toast.LENGTH_LONG).show();
    		// the old list stays; the unfinished copy is not put in its place
    		try{lin.close();lout.close();}catch(Throwable e){}
    		return;
    	}
    	
    	// The old list is deleted before the rename, so between the two calls there is no
    	// baselist.txt.
    	try{
    		File f = new File(getContext().getApplicationContext().getFilesDir().getAbsolutePath(),"baselist.txt");
   	        f.delete();
   	        File temp = new File(getContext().getApplicationContext().getFilesDir().getAbsolutePath(),"temp.tmp");
   	        File baselistdat = new File(getContext().getApplicationContext().getFilesDir().getAbsolutePath(),"baselist.txt");
   	        temp.renameTo(baselistdat);
    	}catch (Throwable t){
    		Toast.makeText(getContext().getApplicationContext(), "Ошибка при работе с файловой системой, rename",Toast.LENGTH_LONG).show();
    	}
    }
}
