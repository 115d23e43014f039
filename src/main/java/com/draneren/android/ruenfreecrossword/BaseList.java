/*
 * Shows a list of crossword bases read from the private file baselist.txt, styled by a skin number
 * taken from the first line of setting.dat. onCreate reads the skin and applies the matching
 * backgrounds. It then parses each base line into an ItemData and hands the shared items list to
 * EfficientAdapter, which draws every row in the same skin. Tapping a row stores that base's file
 * name as the second line of setting.dat through SaveEMap, then starts Crossword with the name as
 * an extra and closes this screen. The back button and the Back key both start Crossword without
 * saving anything.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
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
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class BaseList extends Activity {
    private static final String NOTES = "baselist.txt"; 
    private EfficientAdapter mAdapter;
    private ListView list;
    String basename="";
    String ratingon="";
    Resources resources;
    /**
     * One parsed line of baselist.txt: the title shown in the row, the file name passed on when
     * the row is tapped, the question count, the solved percent, and rat, which is true when the
     * line's flag character is '0'.
     */
    public class ItemData {
        String text;
        String file;
        Integer Ques,Sol;
        boolean rat;
        public ItemData(String text,String file,Integer Q,Integer S,boolean r) {
            this.text = text;
            this.file = file;
            Ques=Q;
            Sol=S;
            rat=r;
        }
    }
    /**
     * Filled once in onCreate and given by reference to the adapter, so a tapped position in
     * OnClick indexes the same entry the row displays.
     */
    final ArrayList<ItemData> items=new ArrayList<ItemData>();
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.extlist1);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Stays 0, the first skin, when setting.dat is missing, empty or starts with a non-number,
        // because each of those throws and the catch only shows a toast.
        int nskin=0;
        try
        {
        	InputStreamReader lin = new InputStreamReader(getApplicationContext().openFileInput("setting.dat"));
        	if(lin!=null){
        		BufferedReader str = new BufferedReader(lin);
        		String first=str.readLine();
        		lin.close();
        		nskin=Integer.parseInt(first);
        	}else{
        		Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
        	}
        }
        catch (Throwable t)
		{
		  Toast.makeText(this, "!*!*!*!*!*" + t.getMessage(), Toast.LENGTH_SHORT).show();
		}
        TableLayout layout = (TableLayout) findViewById(R.id.baselayout);
        ImageView text = (ImageView) findViewById(R.id.basetext);
		Button back = (Button) findViewById(R.id.basebuttonback);
        back.setOnClickListener(
		        new View.OnClickListener() {
		          public void onClick(View v) {
		            OnBack();
		          }
		        }
		    );
		TableRow panel = (TableRow) findViewById(R.id.basepanel);
		list = (ListView) findViewById(R.id.list);
		resources = getResources(); 
        // Skins 0 to 4 each set their own backgrounds. Only skin 2 also swaps the list divider and
        // pads the list 30 on the left and 20 on the right. Any other number matches no case and
        // leaves the layout's own look.
        switch (nskin) {
            case 0:            
                layout.setBackgroundResource(R.drawable.techfonsel);            		
                text.setBackgroundResource(R.drawable.techbasetext);
                back.setBackgroundResource(R.drawable.techbackbutton);
                panel.setBackgroundResource(R.drawable.techpanel);
            	list.setPadding(0, 0, 0, 0);
                break;
            case 1:            	
            	layout.setBackgroundResource(R.drawable.greenfon);
                text.setBackgroundResource(R.drawable.greenbasetext);
                back.setBackgroundResource(R.drawable.greenbackbutton);
                panel.setBackgroundResource(R.drawable.greenpanel);
            	list.setPadding(0, 0, 0, 0);
                break;
            case 2:
            	layout.setBackgroundResource(R.drawable.paperfonsel);            		
                text.setBackgroundResource(R.drawable.paperbasetext);
                back.setBackgroundResource(R.drawable.paperbackbutton);
                panel.setBackgroundResource(R.drawable.paperpanel);
            	list.setDivider(resources.getDrawable(R.drawable.paperdivsel));
            	list.setPadding(30, 0, 20, 0);
                break;
            case 3:            	
            	layout.setBackgroundResource(R.drawable.chokofon);            		
                text.setBackgroundResource(R.drawable.chokobasetext);
                back.setBackgroundResource(R.drawable.chokobackbutton);
                panel.setBackgroundResource(R.drawable.chokopanel);
            	list.setPadding(0, 0, 0, 0);
                break;
            case 4:            	
            	layout.setBackgroundResource(R.drawable.futurefon);            		
                text.setBackgroundResource(R.drawable.futurebasetext);                
                back.setBackgroundResource(R.drawable.futurebackbutton);
                panel.setBackgroundResource(R.drawable.futurepanel);
            	list.setPadding(0, 0, 0, 0);
                break;
        
        }
        // A line with no '_' (an empty one too) is passed over. A line with fewer than four '_'
        // separators, no flag character or a non-numeric count throws inside this try. Reading
        // stops there, and the items added from earlier lines are still shown.
        InputStream in = null;
        // A missing baselist.txt ends in the FileNotFoundException catch, so the screen shows an
        // empty list.
        try
		{
      	  in = getApplicationContext().openFileInput(NOTES);
      	  String mname="";
      	  String name="";
      	  String tmps="";
      	  if (in != null) {			
      		  InputStreamReader tmp=new InputStreamReader( in );
      		  BufferedReader reader = new BufferedReader(tmp);
      		int i,q,s; 
      		  // each line: title_file_questions_solvedpercent_flag
      		  while (true)
      		  {
      			  String str = reader.readLine();
          		  if (str == null)break;
          		  if (str.indexOf('_')<0)continue;
          		  // Each inner loop copies characters up to the next '_' and leaves i on it, and
          		  // the i++ after it steps past the separator. Worked line:
          		  // Animals_anim.dat_120_45_0 gives title Animals, file anim.dat, q 120 and s 45.
          		  i=0;
	      		  while( str.charAt(i)!='_')
	      		  {
	      			  mname+=str.charAt(i);
	      			i++;
	      		  }
	      		  i++;
	      		  while( str.charAt(i)!='_')
	      		  {
	      			  name+=str.charAt(i);
	      			i++;
	      		  } 
	      		  i++;
	      		  while( str.charAt(i)!='_')
	      		  {
	      			  tmps+=str.charAt(i);
	      			i++;
	      		  }
	      		  q=Integer.parseInt(tmps);
	      		  tmps="";
	      		  i++;
	      		  while( str.charAt(i)!='_')
	      		  {
	      			  tmps+=str.charAt(i);
	      			i++;
	      		  }
	      		s=Integer.parseInt(tmps);	      		
	      		// Here i rests on the fourth '_', so i+1 is the flag character. In the worked line
	      		// it is '0' and rat becomes true. Any other character gives false, and nothing
	      		// after that character is read.
	      		if(str.charAt(i+1)=='0')
	      		  items.add(new ItemData(mname,name,q,s,true));
	      		else
	      			items.add(new ItemData(mname,name,q,s,false));

          		  // The accumulators are declared outside the loop, so they must be emptied before
          		  // the next line, or its fields would be appended to this one's.
          		  name="";
          		  tmps="";
          		  mname="";

      		  }
      		  
      		  // This close runs only when the whole file parses. The Throwable catch below closes
      		  // the stream when a line throws.
      		  in.close();
      	  }
		}
		catch (FileNotFoundException e) {}
		catch (Throwable t){try{in.close();}catch(Throwable e){}}
        
		list.setOnItemClickListener(new OnItemClickListener() {
	           @Override
	           public void onItemClick( AdapterView<?> parent, View view,  int position, long id) {      
	        	   OnClick(position);
	           }
	       });
		
		// The adapter gets the same skin number as the screen, so the rows match the backgrounds
		// chosen above.
		mAdapter = new EfficientAdapter(getApplicationContext(),items,nskin);    
		list.setAdapter(mAdapter);
    }
	@Override
    public boolean onKeyDown(int keyCode, KeyEvent event) { 
    	// Any key other than Back does nothing here.
    	if (keyCode== KeyEvent.KEYCODE_BACK){
    		OnBack();
    	}
    	// Returns true for every key code, so every key press is reported as handled by this
    	// activity, not only Back.
    	return true;
    }

	private void OnBack() {		
		// Both values are put under the extra key "", so the later put leaves "-" as that extra's
		// value.
		String basename="-";
		String ratingon="";
		Intent intent = new Intent();
  	    intent.setClass(this, Crossword.class);
  	    intent.putExtra("",ratingon);
  	    intent.putExtra("",basename);
  	    startActivity(intent);
		finish();
	}

	// Rewrites setting.dat with namemap as its second line
	private void SaveEMap(String namemap)
	{

	    try{
	        InputStream inS = getApplicationContext().openFileInput("setting.dat");
	        // Copies through a temporary file. The first line, which onCreate reads as the skin
	        // number, is written back unchanged and namemap follows it. The old second line is
	        // then read and dropped, and every remaining line is copied as it is.
	        OutputStreamWriter outS=new OutputStreamWriter(getApplicationContext().openFileOutput("settingtmp.dat", Context.MODE_PRIVATE));
	        if (inS != null && outS != null) {			
	        	InputStreamReader tmp=new InputStreamReader( inS );
			    BufferedReader reader = new BufferedReader(tmp);
			    String str;
			    str=reader.readLine();
			    outS.write(str+'\n');
			    outS.write(namemap+'\n');
			    str = reader.readLine();
			    while (true)
			    {
					str = reader.readLine();
					if (str == null)break;
					outS.write(str+'\n');
			    }
		        inS.close();
		        outS.close();
	        }

	    }
	    catch (Throwable t) {
	        Toast.makeText(getApplicationContext(),
	                "Ошибка при работе с файловой системой",
	                Toast.LENGTH_LONG).show();
	    }
		// Runs even when the copy above failed: setting.dat is deleted and settingtmp.dat is
		// renamed into its place.
		try
	    {
			File file = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
			file.delete();
			File file1 = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "settingtmp.dat");
			File file2 = new File(getApplicationContext().getFilesDir().getAbsolutePath(), "setting.dat");
			file1.renameTo(file2);
	    }
		catch (Throwable t){
        Toast.makeText(getApplicationContext(),
                "Ошибка при работе с файловой системой",
                Toast.LENGTH_LONG).show();
		}
	}
    /**
     * Takes the tapped entry's file name, saves it into setting.dat first, then starts Crossword
     * with the name under the extra key "" and closes this list.
     */
    private void OnClick(int position) {    	
    	String basename=items.get(position).file;
    	SaveEMap(basename);
  	    Intent intent = new Intent();
  	    intent.setClass(this, Crossword.class);
  	    intent.putExtra("",basename);
  	    startActivity(intent);
		finish();
	}

	/**
	 * Holds a row's child views in the row's tag, so a recycled row skips the findViewById
	 * lookups.
	 */
	class ViewHolder {
		TextView text;
		TextView ques;
		TextView sol;
		ImageView icon;
	}

	private class EfficientAdapter extends BaseAdapter {
        private LayoutInflater mInflater;
        private ArrayList<ItemData> mItems;
        int skin;
        public EfficientAdapter(Context context,ArrayList<ItemData> items,int nskin) {
            mInflater = LayoutInflater.from(context);
            mItems=items;
            skin=nskin;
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
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A null convertView means there is no row to recycle. The inlist layout is inflated,
            // its views are looked up once and the text sizes are set; these sizes stay with the
            // row when it is reused.
            if (convertView == null) {
                convertView = mInflater.inflate(R.layout.inlist, null);
                holder = new ViewHolder();
                holder.text = (TextView) convertView.findViewById(R.id.basename);
                holder.text.setTextSize(20);
                holder.ques= (TextView) convertView.findViewById(R.id.countvopr);
                holder.ques.setTextSize(15);
                holder.sol= (TextView) convertView.findViewById(R.id.countproc);
                holder.sol.setTextSize(15);
                holder.icon= (ImageView) convertView.findViewById(R.id.inlisticon);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            ItemData data = mItems.get(position);
            holder.text.setText(data.text);
            // Each label is a string resource followed by the number. For s 45, the row shows the
            // base3 text followed by 45%.
            holder.ques.setText(getResources().getText(R.string.base1).toString() + data.Ques.toString());
            holder.sol.setText(getResources().getText(R.string.base3).toString() + data.Sol.toString() + "%");
            
            // The icon and colours are set on every call, not only at inflation, so a recycled row
            // always takes this skin. A skin outside 0 to 4 keeps whatever the inflated layout
            // gives.
            switch (skin) {
            case 0:    
            	holder.icon.setBackgroundResource(R.drawable.techicon);
                holder.text.setTextColor(Color.argb(255, 173, 195, 210));
            	holder.ques.setTextColor(Color.argb(255, 173, 195, 210));
            	holder.sol.setTextColor(Color.argb(255, 173, 195, 210));
                break;
            case 1:
            	holder.icon.setBackgroundResource(R.drawable.greenicon);
            	holder.text.setTextColor(Color.argb(255, 154, 250, 186));
            	holder.ques.setTextColor(Color.argb(255, 154, 250, 186));
            	holder.sol.setTextColor(Color.argb(255, 154, 250, 186));
                break;
            case 2:            	
            	holder.icon.setBackgroundResource(R.drawable.papericon);
            	holder.text.setTextColor(Color.argb(255, 0, 64, 135));
            	holder.ques.setTextColor(Color.argb(255, 0, 64, 135));
            	holder.sol.setTextColor(Color.argb(255, 0, 64, 135));
                break;
            case 3:            	
            	holder.icon.setBackgroundResource(R.drawable.chokoicon);
            	holder.text.setTextColor(Color.argb(255, 186, 115, 70));
            	holder.ques.setTextColor(Color.argb(255, 186, 115, 70));
            	holder.sol.setTextColor(Color.argb(255, 186, 115, 70));
                break;
            case 4:            	
            	holder.icon.setBackgroundResource(R.drawable.futureicon);   
            	holder.text.setTextColor(Color.argb(255, 199, 246, 255));
            	holder.ques.setTextColor(Color.argb(255, 199, 246, 255));
            	holder.sol.setTextColor(Color.argb(255, 199, 246, 255));
                break;
            }    	
            
            return convertView;
        }
    }
}
