/*
 * Shows the help text in the skin chosen in setting.dat, and returns to the Crossword screen on
 * the back button or the Back key. onCreate loads the text, reads the skin index, then sets the
 * backgrounds, the text colour and, for some skins, padding. No state is kept beyond onCreate.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class Help extends Activity {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);	
		// Stays 0 when setting.dat is missing or its first line is not an integer, so the first
		// skin is the fallback.
		int nskin=0;
		setContentView(R.layout.help);
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
	               WindowManager.LayoutParams.FLAG_FULLSCREEN);
		TextView tv=(TextView)findViewById(R.id.helptextview);
		tv.setText(R.string.help);		
		try{
    		// Reads the same single-integer skin file as the other screens; any failure only shows
    		// a toast.
    		InputStreamReader lin=new InputStreamReader(getApplicationContext().openFileInput("setting.dat"));
    		if (lin!=null){
    			BufferedReader reader=new BufferedReader(lin);
    			String str=reader.readLine();
    			lin.close();
    			nskin=Integer.parseInt(str);
    		}
    		else Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();			
		}
    	catch(Throwable t){Toast.makeText(this, "!*!*!*!*!*"+t.getMessage(), Toast.LENGTH_SHORT).show();}
		TableLayout ll=(TableLayout)findViewById(R.id.helplayout);
		ImageView iv=(ImageView)findViewById(R.id.helptext);
		Button bt=(Button)findViewById(R.id.helpbuttonback);
		TableRow tr=(TableRow)findViewById(R.id.helppanel);
		// Skins 0 to 4 match the other screens' numbering; other values leave the layout's
		// defaults and the default text colour.
		switch (nskin){
		case(0):{
			ll.setBackgroundResource(R.drawable.techfonsel);
			iv.setBackgroundResource(R.drawable.techhelptext);
			bt.setBackgroundResource(R.drawable.techbackbutton);
			tr.setBackgroundResource(R.drawable.techpanel);
			tv.setTextColor(Color.argb(255,173,195,210));
			// Extra side and bottom padding is set only for skins 0 and 2; the other skins keep
			// the layout's padding.
			tv.setPadding(40,0,40,40);
			break;
		}
		case(1):{
			ll.setBackgroundResource(R.drawable.greenfon);
			iv.setBackgroundResource(R.drawable.greenhelptext);
			bt.setBackgroundResource(R.drawable.greenbackbutton);
			tr.setBackgroundResource(R.drawable.greenpanel);
			tv.setTextColor(Color.argb(255,154,250,186));
			break;
		}
		case(2):{
			ll.setBackgroundResource(R.drawable.paperfonsel);
			iv.setBackgroundResource(R.drawable.paperhelptext);
			bt.setBackgroundResource(R.drawable.paperbackbutton);
			tr.setBackgroundResource(R.drawable.paperpanel);
			tv.setTextColor(Color.argb(255,0,64,135));
			tv.setPadding(40,0,40,40);
			break;
		}
		case(3):{
			ll.setBackgroundResource(R.drawable.chokofon);
			iv.setBackgroundResource(R.drawable.chokohelptext);
			bt.setBackgroundResource(R.drawable.chokobackbutton);
			tr.setBackgroundResource(R.drawable.chokopanel);
			tv.setTextColor(Color.argb(255,186,115,70));
			break;
		}
		case(4):{
			ll.setBackgroundResource(R.drawable.futurefon);
			iv.setBackgroundResource(R.drawable.futurehelptext);
			bt.setBackgroundResource(R.drawable.futurebackbutton);
			tr.setBackgroundResource(R.drawable.futurepanel);
			tv.setTextColor(Color.argb(255,199,246,255));
			break;
		}
		}
		bt.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				OnBack();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// Back is handled here instead of by the default finish, so it also restarts Crossword.
		// Every key returns true, so no key gets default handling.
		if (keyCode == KeyEvent.KEYCODE_BACK){
			OnBack();			
		}
		return(true);
	}
	private void OnBack(){
		Intent intent=new Intent();
		// Crossword is started explicitly and this activity is finished, so Help does not stay on
		// the back stack.
		intent.setClass(this,Crossword.class);
		startActivity(intent);
		finish();
	}
}
