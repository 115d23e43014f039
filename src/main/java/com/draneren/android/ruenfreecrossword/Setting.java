/*
 * Shows a full-screen settings screen whose colour theme and row labels come from the app-private
 * file setting.dat, and writes the settings back to that file when the user leaves. The file holds
 * seven lines in a fixed order: skin, emap, zoom, login, rating, pass and syskey. onCreate reads
 * them into fields, and the list rows route to a skin picker, a syskey toggle or one of two other
 * screens. Every exit path (Back, clear, delete) rewrites all seven lines before starting the next
 * activity and finishing this one. As a result, edits made here, and the untouched values read at
 * start, survive the exit.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

/**
 * Activity that owns the setting fields, applies one of five themes (skin 0 to 4) to its views,
 * and serialises the fields to setting.dat.
 */
public class Setting extends Activity
{

    /**
     * Used as the Intent extra key both when reading the message this screen was started with and
     * when handing a value to Crossword.
     */
    public static final String RESULT = "";
    /**
     * Theme index from 0 to 4; the inner adapter also reads it to pick row text and background
     * colours.
     */
    int skin=0;
    int zoom=0;
    int rating=0;
    /**
     * Toggle flag, 1 or 0; it selects whether the fourth list row shows setting4 or setting5, and
     * it is persisted as the last line of the file.
     */
    int syskey=0;
    /**
     * emap, zoom, login, rating and pass are not edited here; they are read from the file only so
     * that each rewrite keeps them.
     */
    String emap="";
    String login="";
    String pass="";
    Button bt;
    TableLayout ll;
    ImageView iv;
	private ListView list;
	private EfficientAdapter mAdapter;
	Resources r;
	TableRow tr;
    /**
     * Reads the file twice: first only its first line, to theme the views, then all seven lines
     * into the fields, so that a read failure in the second pass resets every field to its
     * default.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.setting);
        // Hides the status bar so the themed layout fills the screen.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
                WindowManager.LayoutParams.FLAG_FULLSCREEN); 
		// Stays 0 if the file is missing or its first line is not an integer, so the first theme
		// is the fallback.
		int nskin=0;
		try
		{
			InputStreamReader lin = new InputStreamReader(getApplicationContext().openFileInput("setting.dat"));
			if (lin != null) {
				nskin=Integer.parseInt(new BufferedReader(lin).readLine());
				lin.close();
			}
			else
			{
				Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
			}
		}
		catch (Throwable t) 
		{
			Toast.makeText(this, "!*!*!*!*!*"+t.getMessage(), Toast.LENGTH_SHORT).show();
		}
		ll=(TableLayout)findViewById(R.id.settinglayout);
	    iv=(ImageView)findViewById(R.id.settingtext);
	    bt=(Button)findViewById(R.id.settingbuttonback);
        bt.setOnClickListener(new View.OnClickListener() 
        {
            @Override
            public void onClick(View v)
            {
            	OnBack();
            }
        });
	    list = (ListView) findViewById(R.id.setlist);
	    r=getResources();
	    tr=(TableRow)findViewById(R.id.settingpanel);
		// Each case sets the same five views: the layout background, the title image, the back
		// button, the list divider and the panel row. Any value outside 0 to 4 leaves the layout's
		// own drawables in place.
		switch (nskin)
		{
		case 0:
		    ll.setBackgroundResource(R.drawable.techfonsel);
		    iv.setBackgroundResource(R.drawable.techsettingtext);
		    bt.setBackgroundResource(R.drawable.techbackbutton);
		    list.setDivider(r.getDrawable(R.drawable.techdiv));
		    tr.setBackgroundResource(R.drawable.techpanel);
			break;
		case 1:
		    ll.setBackgroundResource(R.drawable.greenfon);
		    iv.setBackgroundResource(R.drawable.greensettingtext);
		    bt.setBackgroundResource(R.drawable.greenbackbutton);
		    list.setDivider(r.getDrawable(R.drawable.greendiv));
		    tr.setBackgroundResource(R.drawable.greenpanel);
		    break;
		case 2:
		    ll.setBackgroundResource(R.drawable.paperfonsel);
		    iv.setBackgroundResource(R.drawable.papersettingtext);
		    bt.setBackgroundResource(R.drawable.paperbackbutton);
		    list.setDivider(r.getDrawable(R.drawable.paperdiv));
		    tr.setBackgroundResource(R.drawable.paperpanel);
		    break;
		case 3:
		    ll.setBackgroundResource(R.drawable.chokofon);
		    iv.setBackgroundResource(R.drawable.chokosettingtext);
		    bt.setBackgroundResource(R.drawable.chokobackbutton);
		    tr.setBackgroundResource(R.drawable.chokopanel);
		    list.setDivider(r.getDrawable(R.drawable.chokodiv));
	    	break;
		case 4:
		    ll.setBackgroundResource(R.drawable.futurefon);
		    iv.setBackgroundResource(R.drawable.futuresettingtext);
		    bt.setBackgroundResource(R.drawable.futurebackbutton);
		    tr.setBackgroundResource(R.drawable.futurepanel);
		    list.setDivider(r.getDrawable(R.drawable.paperdiv));
			break;
		}		
        // Reads the lines strictly in write order; a missing line gives null, and a null line
        // fails Integer.parseInt and lands in the catch below.
        try
        {
            InputStreamReader lin = new InputStreamReader(getApplicationContext().openFileInput("setting.dat"));
            if (lin != null) {
            	BufferedReader reader = new BufferedReader(lin);
                skin=Integer.parseInt(reader.readLine());
                emap=reader.readLine();
                zoom=Integer.parseInt(reader.readLine());
                login=reader.readLine();
                rating=Integer.parseInt(reader.readLine());
                pass=reader.readLine();
                syskey=Integer.parseInt(reader.readLine());
                lin.close();
            }
            else
            {
                Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
            	emap="";
            	zoom=0;
            	rating=0;
            	pass="";
            	login="";
                skin=0;
                syskey=0;
            }
        }
        catch (Throwable t) 
        {
            // Resets all seven fields, including any already read, so a partly corrupt file never
            // mixes stored and default values.
            Toast.makeText(this, "------"+t.getMessage(), Toast.LENGTH_SHORT).show();
        	emap="";
        	zoom=0;
        	rating=0;
        	pass="";
        	login="";
            skin=0;
            syskey=0;
        }
	    // Row position is passed straight to OnClick, so the order of the items built below
	    // defines what each row does.
	    list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
		  public void onItemClick(AdapterView<?> arg0, View targetView, int index, long arg3){
		    OnClick(index);
		  }	
		});
		// Skin code 5 hides each row's icon, and dialog=false leaves the row background unpainted.
		ArrayList<ItemData> items = new ArrayList<ItemData>();
	    items.add(new ItemData(getResources().getText(R.string.setting1).toString(), 5, false));
	    items.add(new ItemData(getResources().getText(R.string.setting2).toString(), 5, false));
	    items.add(new ItemData(getResources().getText(R.string.setting3).toString(), 5, false));
	    if(syskey==1)
	    {
		    items.add(new ItemData(getResources().getText(R.string.setting4).toString(), 5, false));
	    }
	    else
	    {
		    items.add(new ItemData(getResources().getText(R.string.setting5).toString(), 5, false));
	    }
	    mAdapter = new EfficientAdapter(getApplicationContext(), items);
	    list.setAdapter(mAdapter);
		try
		{
		    // An absent extras bundle or a missing key throws, and the empty catch skips the
		    // message; "C" shows setting6 and "D" shows setting7 as long toasts.
		    String res=getIntent().getExtras().getString(RESULT);
		    if(res.length()!=0)
		    {
		    	if(res.compareTo("C")==0)
		    	{
		    		Toast.makeText(this, getResources().getText(R.string.setting6).toString(), Toast.LENGTH_LONG).show();
		    	}
		    	if(res.compareTo("D")==0)
		    	{
		    		Toast.makeText(this, getResources().getText(R.string.setting7).toString(), Toast.LENGTH_LONG).show();
		    	}
		    }
		}
		catch(Throwable e){}
    }
    /**
     * Maps list rows 0 to 3 to: skin picker, ClearMaps screen, DeleteMaps screen, syskey toggle.
     */
    private void OnClick(int index)
    {
		switch(index)
		{
		case 0:
			OnSkin();
			break;
		case 1:
			OnClear();
			break;
		case 2:
			OnDel();
			break;
		case 3:
			// The toggle only changes the field; it reaches the file when one of the exit methods
			// rewrites it.
			if(syskey==1)
			{syskey=0;}
			else
			{syskey=1;}
			OnKeyb();
			break;
		}
    }
	/**
	 * Returns true for every key, so no key event reaches the default handling; Back is routed to
	 * OnBack so settings are saved before leaving.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) 
	{
		if( keyCode == KeyEvent.KEYCODE_BACK )OnBack();
        return true;
	}
    /**
     * Rebuilds the whole four-row list after syskey flips, so the fourth label matches the new
     * value. It also shows setting8 when syskey becomes 1 and setting9 when it becomes 0.
     */
    private void OnKeyb()
    {
		ArrayList<ItemData> items = new ArrayList<ItemData>();
	    items.add(new ItemData(getResources().getText(R.string.setting1).toString(), 5, false));
	    items.add(new ItemData(getResources().getText(R.string.setting2).toString(), 5, false));
	    items.add(new ItemData(getResources().getText(R.string.setting3).toString(), 5, false));
	    if(syskey==1)
	    {
		    items.add(new ItemData(getResources().getText(R.string.setting4).toString(), 5, false));
			Toast t = Toast.makeText(this, getResources().getText(R.string.setting8).toString(), Toast.LENGTH_LONG);
			// The toast sits centred, 150 pixels below the top edge.
			t.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,150);
			t.show();
	    }
	    else
	    {
		    items.add(new ItemData(getResources().getText(R.string.setting5).toString(), 5, false));
			Toast t = Toast.makeText(this, getResources().getText(R.string.setting9).toString(), Toast.LENGTH_LONG);
			t.setGravity(Gravity.TOP|Gravity.CENTER_HORIZONTAL, 0,150);
			t.show();
	    }
	    // This local adapter shadows the mAdapter field, which keeps pointing at the adapter made
	    // in onCreate.
	    EfficientAdapter mAdapter = new EfficientAdapter(getApplicationContext(), items);
	    list.setAdapter(mAdapter);
    }
    /**
     * Saves the current fields and then hands over to DeleteMaps; finish removes this screen from
     * the back stack.
     */
    private void OnDel()
    {
    	// Deletes the file first; openFileOutput in MODE_PRIVATE then creates it again and writes
    	// the seven lines in the order onCreate reads them.
    	File f = new File(getApplicationContext().getFilesDir()
    	    .getAbsolutePath(), "setting.dat");
	    f.delete();
        try
        {
            OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("setting.dat",Context.MODE_PRIVATE));
	        if (lout != null)
	        {
                lout.write(skin+"\n");
                lout.write(emap+"\n");
                lout.write(zoom+"\n");
                lout.write(login+"\n");
                lout.write(rating+"\n");
                lout.write(pass+"\n");
                lout.write(syskey+"\n");
	            lout.close();
	        }
	        else
	        {
	            Toast.makeText(this, "lout==null", Toast.LENGTH_SHORT).show();
	        }
        }
        catch (Throwable t) 
        {
            // Write failures only show a toast; control still moves on to the next screen.
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setClass(this, DeleteMaps.class);
        startActivity(intent);
        finish();
    }
    /**
     * Same save sequence as OnDel, but it moves to ClearMaps instead.
     */
    private void OnClear()
    {
    	File f = new File(getApplicationContext().getFilesDir()
    	    .getAbsolutePath(), "setting.dat");
	    f.delete();
        try
        {
            OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("setting.dat",Context.MODE_PRIVATE));
	        if (lout != null)
	        {
                lout.write(skin+"\n");
                lout.write(emap+"\n");
                lout.write(zoom+"\n");
                lout.write(login+"\n");
                lout.write(rating+"\n");
                lout.write(pass+"\n");
                lout.write(syskey+"\n");
	            lout.close();
	        }
	        else
	        {
	            Toast.makeText(this, "lout==null", Toast.LENGTH_SHORT).show();
	        }
        }
        catch (Throwable t) 
        {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        Intent intent = new Intent();
        intent.setClass(this, ClearMaps.class);
        startActivity(intent);
        finish();
    }    
    /**
     * Opens a dialog listing the five themes; rows carry skin codes 0 to 4, so each shows its own
     * icon, and dialog=true gives each the current theme's background colour.
     */
    private void OnSkin()
    {
		ArrayList<ItemData> items = new ArrayList<ItemData>();
    	items.add(new ItemData("Techno Style", 0, true));
    	items.add(new ItemData("Green Style", 1, true));
    	items.add(new ItemData("Paper Style", 2, true));
    	items.add(new ItemData("Choko Style", 3, true));
    	items.add(new ItemData("Future Style", 4, true));
	    EfficientAdapter mAdapter = new EfficientAdapter(this, items);

	    AlertDialog.Builder alt_bld = new AlertDialog.Builder(this);
	    alt_bld.setTitle(getResources().getText(R.string.setting0).toString());
	    // Forces the inverted dialog background.
	    alt_bld.setInverseBackgroundForced(true);
	    alt_bld.setAdapter(mAdapter, new DialogInterface.OnClickListener() {
	    	public void onClick(DialogInterface dialog, int item)
	    	{
	    		// Dialog positions equal skin codes; the checks leave skin unchanged for any other
	    		// position.
	    		if (item==0){skin=0;}
	    		if (item==1){skin=1;}
	    		if (item==2){skin=2;}
	    		if (item==3){skin=3;}
	    		if (item==4){skin=4;}
	    		// Repeats onCreate's theme switch, so the new theme applies at once, without
	    		// restarting the activity.
	    		switch (skin)
	    		{
	    		case 0:
	    		    ll.setBackgroundResource(R.drawable.techfonsel);
	    		    iv.setBackgroundResource(R.drawable.techsettingtext);
	    		    bt.setBackgroundResource(R.drawable.techbackbutton);
	    		    list.setDivider(r.getDrawable(R.drawable.techdiv));
	    		    tr.setBackgroundResource(R.drawable.techpanel);
	    			break;
	    		case 1:
	    		    ll.setBackgroundResource(R.drawable.greenfon);
	    		    iv.setBackgroundResource(R.drawable.greensettingtext);
	    		    bt.setBackgroundResource(R.drawable.greenbackbutton);
	    		    list.setDivider(r.getDrawable(R.drawable.greendiv));
	    		    tr.setBackgroundResource(R.drawable.greenpanel);
	    			break;
	    		case 2:
	    		    ll.setBackgroundResource(R.drawable.paperfonsel);
	    		    iv.setBackgroundResource(R.drawable.papersettingtext);
	    		    bt.setBackgroundResource(R.drawable.paperbackbutton);
	    		    list.setDivider(r.getDrawable(R.drawable.paperdiv));
	    		    tr.setBackgroundResource(R.drawable.paperpanel);
	    			break;
	    		case 3:
	    		    ll.setBackgroundResource(R.drawable.chokofon);
	    		    iv.setBackgroundResource(R.drawable.chokosettingtext);
	    		    bt.setBackgroundResource(R.drawable.chokobackbutton);
	    		    tr.setBackgroundResource(R.drawable.chokopanel);
	    		    list.setDivider(r.getDrawable(R.drawable.chokodiv));
	    			break;
	    		case 4:
	    		    ll.setBackgroundResource(R.drawable.futurefon);
	    		    iv.setBackgroundResource(R.drawable.futuresettingtext);
	    		    bt.setBackgroundResource(R.drawable.futurebackbutton);
	    		    tr.setBackgroundResource(R.drawable.futurepanel);
	    		    list.setDivider(r.getDrawable(R.drawable.paperdiv));
	    			break;
	    		}
	    		// Replaces the main list's adapter because its rows get their text colour from
	    		// skin when they are inflated.
	    		ArrayList<ItemData> items = new ArrayList<ItemData>();
	    	    items.add(new ItemData(getResources().getText(R.string.setting1).toString(), 5, false));
	    	    items.add(new ItemData(getResources().getText(R.string.setting2).toString(), 5, false));
	    	    items.add(new ItemData(getResources().getText(R.string.setting3).toString(), 5, false));
	    	    if(syskey==1)
	    	    {
	    		    items.add(new ItemData(getResources().getText(R.string.setting4).toString(), 5, false));
	    	    }
	    	    else
	    	    {
	    		    items.add(new ItemData(getResources().getText(R.string.setting5).toString(), 5, false));
	    	    }
	    	    EfficientAdapter mAdapter = new EfficientAdapter(getApplicationContext(), items);
	    	    list.setAdapter(mAdapter);
	    	}
	    });
	    AlertDialog alert = alt_bld.create();
	    alert.show();
    }
    /**
     * Saves the fields, then opens Crossword and finishes this screen; the Back button and the
     * Back key both end here.
     */
    private void OnBack()
    {
    	File f = new File(getApplicationContext().getFilesDir()
    	    .getAbsolutePath(), "setting.dat");
	    f.delete();
        try
        {
            OutputStreamWriter lout = new OutputStreamWriter(getApplicationContext().openFileOutput("setting.dat",Context.MODE_PRIVATE));
	        if (lout != null)
	        {
                lout.write(skin+"\n");
                lout.write(emap+"\n");
                lout.write(zoom+"\n");
                lout.write(login+"\n");
                lout.write(rating+"\n");
                lout.write(pass+"\n");
                lout.write(syskey+"\n");
	            lout.close();
	        }
	        else
	        {
	            Toast.makeText(this, "lout==null", Toast.LENGTH_SHORT).show();
	        }
        }
        catch (Throwable t) 
        {
            Toast.makeText(this, t.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // basename is put under the RESULT key for Crossword to read.
        String basename=""; 
        Intent intent = new Intent();
        intent.setClass(this, Crossword.class);
        intent.putExtra(RESULT, basename);
        startActivity(intent);
        finish();
    }
    /**
     * One list row: its label, an icon code (0 to 4 pick a theme icon, 5 hides the icon), and
     * whether the row is a dialog entry that gets a theme background.
     */
    public class ItemData {
    	public ItemData(String _text, int _skin, boolean _dialog) {
    		text=_text;
    		skin=_skin;
    		dialog=_dialog;
    	}
    	String text;
    	int skin;
    	boolean dialog;
    }
    
	/**
	 * Adapter for both the settings list and the skin dialog; it reuses row views through a
	 * ViewHolder stored as the view tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ItemData> mItems;

		public EfficientAdapter(Context context, ArrayList<ItemData> items) {
			mInflater = LayoutInflater.from(context);
			mItems = items;
		}
		public int getCount() {
			return mItems.size();
		}
		public ItemData getItem(int position) {
			return mItems.get(position);
		}
		public long getItemId(int position) {
			return position;
		}
		/**
		 * Inflates skiningamelist only when no view is given to recycle, then fills the label,
		 * icon and background from the item at this position.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.skiningamelist, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(
						R.id.skininmenutext);
				holder.image = (ImageView) convertView.findViewById(
						R.id.skininmenuimage);
				// Text colour follows the activity's skin at the moment the row is inflated; a
				// recycled row keeps the colour it was given then.
				switch(skin)
				{
				case 0:
					holder.text.setTextColor(Color.WHITE);
					break;
				case 1:
					holder.text.setTextColor(Color.argb(255, 154, 250, 186));
					break;
				case 2:
					holder.text.setTextColor(Color.argb(255, 0, 64, 135));
					break;
				case 3:
					holder.text.setTextColor(Color.WHITE);
					break;
				case 4:
					holder.text.setTextColor(Color.WHITE);
					break;
				}
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			ItemData data=mItems.get(position);
			holder.text.setText(data.text);
			// Sets the icon for every code; code 5 makes it INVISIBLE, so it still takes its space
			// in the layout.
			switch(data.skin)
			{
			case 0:
				holder.image.setBackgroundResource(R.drawable.techicon);
				break;
			case 1:
				holder.image.setBackgroundResource(R.drawable.greenicon);
				break;
			case 2:
				holder.image.setBackgroundResource(R.drawable.papericonsetting);
				break;
			case 3:
				holder.image.setBackgroundResource(R.drawable.chokoicon);
				break;
			case 4:
				holder.image.setBackgroundResource(R.drawable.futureicon);
				break;
			case 5:
				holder.image.setVisibility(View.INVISIBLE);
				break;
			}
			// Only dialog rows are painted with the current theme's fixed ARGB background;
			// settings-list rows keep the layout's background.
			if(data.dialog==true)
			{
				switch(skin)
				{
				case 0:
					convertView.setBackgroundColor(Color.argb(255, 32, 91, 104));	
					break;
				case 1:
					convertView.setBackgroundColor(Color.argb(255, 18, 101, 61));
					break;
				case 2:
					convertView.setBackgroundColor(Color.WHITE);
					break;
				case 3:
					convertView.setBackgroundColor(Color.argb(255, 109, 47, 9));
					break;
				case 4:
					convertView.setBackgroundColor(Color.argb(255, 0, 13, 33));
					break;
				}
			}
			return convertView;
		}
		/**
		 * Caches the row's two child views so that recycled rows skip the findViewById lookups.
		 */
		class ViewHolder {
			TextView text;
			ImageView image;
		}
	}
	
}
