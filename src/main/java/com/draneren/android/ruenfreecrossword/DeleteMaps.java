/*
 * Shows the maps listed in baselist.txt, one checkbox each, and deletes the checked ones. onCreate
 * reads a skin index from setting.dat to pick the backgrounds. It then parses baselist.txt into
 * the shared items list, which the adapter shows and the checkbox listener updates in place.
 * OnDelete later reads those same items: it removes each checked map's file, rewrites baselist.txt
 * keeping only the lines of unchecked maps, and returns to Setting. The back button and the Back
 * key both leave without deleting anything.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.util.ArrayList;

public class DeleteMaps extends Activity {
	private String NOTES="baselist.txt";
	private ListView list;
	private EfficientAdapter mAdapter;
	String basename="";
	/**
	 * Skin index from setting.dat, read once in onCreate and read again by getView for text
	 * colours; 0 is used when the file can't be read.
	 */
	int nskin=0;
	/**
	 * The one list of entries: the adapter holds this same reference, OnCheck writes check flags
	 * into it, and OnDelete and cmp read them back.
	 */
	final ArrayList<ItemData> items = new ArrayList<ItemData>();
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.downlist);
    	getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, 
    			WindowManager.LayoutParams.FLAG_FULLSCREEN);
    	try{
    		// Only the first line of setting.dat is used, and it must be a plain integer.
    		InputStreamReader lin=new InputStreamReader(getApplicationContext().openFileInput("setting.dat"));
    		if (lin!=null){
    			BufferedReader reader=new BufferedReader(lin);
    			String str=reader.readLine();
    			lin.close();
    			// A missing line gives null and parseInt throws, as it does for non-numeric text;
    			// the catch below shows a toast and nskin keeps 0.
    			nskin=Integer.parseInt(str);
    		}
    		else Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();			
		}
    	catch(Throwable t){Toast.makeText(this, "!*!*!*!*!*"+t.getMessage(), Toast.LENGTH_SHORT).show();}
    	TableLayout ll=(TableLayout)findViewById(R.id.downlayout);
		TableRow tr=(TableRow)findViewById(R.id.downpanel);
		Button bt=(Button)findViewById(R.id.BDownListBack);
		Button btd=(Button)findViewById(R.id.BDownListDown);
		ImageView im=(ImageView)findViewById(R.id.DownText);
		// Skins 0 to 4 each set all five views; any other value leaves the layout's own
		// backgrounds.
		switch (nskin){
		case(0):{
			ll.setBackgroundResource(R.drawable.techfonsel);
			tr.setBackgroundResource(R.drawable.techpanel);
			bt.setBackgroundResource(R.drawable.techbackbutton);
			btd.setBackgroundResource(R.drawable.technextbutton);
			im.setBackgroundResource(R.drawable.techdeltext);
			break;
		}
		case(1):{
			ll.setBackgroundResource(R.drawable.greenfon);
			tr.setBackgroundResource(R.drawable.greenpanel);
			bt.setBackgroundResource(R.drawable.greenbackbutton);
			btd.setBackgroundResource(R.drawable.greennextbutton);
			im.setBackgroundResource(R.drawable.greendeltext);
			break;
		}
		case(2):{
			ll.setBackgroundResource(R.drawable.paperfonsel);
			tr.setBackgroundResource(R.drawable.paperpanel);
			bt.setBackgroundResource(R.drawable.paperbackbutton);
			btd.setBackgroundResource(R.drawable.papernextbutton);
			im.setBackgroundResource(R.drawable.paperdeltext);
			break;
		}
		case(3):{
			ll.setBackgroundResource(R.drawable.chokofon);
			tr.setBackgroundResource(R.drawable.chokopanel);
			bt.setBackgroundResource(R.drawable.chokobackbutton);
			btd.setBackgroundResource(R.drawable.chokonextbutton);
			im.setBackgroundResource(R.drawable.chokodeltext);
			break;
		}
		case(4):{
			ll.setBackgroundResource(R.drawable.futurefon);
			tr.setBackgroundResource(R.drawable.futurepanel);
			bt.setBackgroundResource(R.drawable.futurebackbutton);
			btd.setBackgroundResource(R.drawable.futurenextbutton);
			im.setBackgroundResource(R.drawable.futuredeltext);
			break;
		}
		}
		InputStream in=null;
		try{
			String str=null,name="",file="",tmps="";
			int q,s;
			// If baselist.txt does not exist this throws, the catch shows a toast and the list
			// starts empty.
			in=getApplicationContext().openFileInput(NOTES);
			if (in!=null){
				InputStreamReader tmp=new InputStreamReader( in);
				BufferedReader reader=new BufferedReader( tmp);
				// each line: file_name_questions_solved_
				while ((str=reader.readLine())!=null){
					if (str.indexOf('_')<0) continue;
					// A line with no '_' (an empty one too) is passed over. Otherwise every field,
					// including the last, must end with '_'. A missing one throws
					// StringIndexOutOfBoundsException, which stops reading at that line but keeps
					// the items already added. Example: "a_b_120_45_" gives "a", "b", 120 and 45.
					int i=0;
					while (str.charAt(i)!='_'){
						file=file+str.charAt(i);
						i++;
					}
					i++;
					while (str.charAt(i)!='_'){
						name=name+str.charAt(i);						
						i++;
					}
					i++;
					while (str.charAt(i)!='_'){
						tmps=tmps+str.charAt(i);
						i++;
					}
					// A field that is not an integer throws NumberFormatException here, which also
					// ends reading at this line.
					q=Integer.parseInt(tmps);
					tmps="";
					i++;
					while (str.charAt(i)!='_'){
						tmps=tmps+str.charAt(i);
						i++;
					}
					s=Integer.parseInt(tmps);
					// The first field becomes the displayed text and the second becomes item.file,
					// the name OnDelete deletes and matches. For "a_b_120_45_" the row shows "a"
					// and the file is "b".
					items.add(new ItemData(file,name,q,s,false));
					// All three accumulators are cleared so the next line starts from empty
					// strings.
					tmps=name=file="";
				}
				in.close();
			}
		}
		catch(Throwable t){Toast.makeText(this,t.getMessage(), Toast.LENGTH_SHORT).show(); try{in.close();}catch(Throwable e){} };   	
		list=(ListView)findViewById(R.id.downlist);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					public void onItemClick(AdapterView<?> a, View v, int i, long id) {
						OnClick(i);
					}
				});
		mAdapter=new EfficientAdapter(getApplicationContext(),items);
		list.setAdapter(mAdapter);
		bt.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				OnBack();
			}
		});
		btd.setOnClickListener(new View.OnClickListener(){
			 @Override
			public void onClick(View v) {
				OnDelete();
			}
		});
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		if (keyCode == KeyEvent.KEYCODE_BACK){
			OnBack();
		}
		// True is returned for every key, so no key reaches the default handling, and Back acts
		// only through OnBack.
		return(true);
	}
	/**
	 * Setting is started and this activity is finished, so this screen is not left on the back
	 * stack.
	 */
	private void OnBack(){
		Intent intent=new Intent();
		intent.setClass(this,Setting.class);
		startActivity(intent);
		finish();
	}
	/**
	 * There are three steps in order: delete the checked files, copy the kept lines to temp.tmp,
	 * then put temp.tmp in place of baselist.txt. An exception in the first two steps shows a toast
	 * and returns before the list is touched.
	 */
	void OnDelete(){
		// Passed to Setting as an intent extra after a delete; OnBack passes none.
		String RESULT="D";
		int i;
		try{
			for (i=0;i<items.size();i++)
				if (items.get(i).check){
					// A 'b' map lives in the 'a' file, as CrosswordView.readtextbase reads it.
					File f1=new File(getApplicationContext().getFilesDir().getAbsolutePath(),items.get(i).file.startsWith("b")?items.get(i).file.replace('b','a'):items.get(i).file);
					// delete returns false for a file that is already gone, and that result is not
					// checked, so a missing file does not stop the loop.
					f1.delete();
				}
		}
		catch (Throwable t){Toast.makeText(getApplicationContext(),"Ошибка при удалении", Toast.LENGTH_LONG).show();return;};
		InputStreamReader lin=null;
		OutputStreamWriter lout=null;
		try{
			lin=new InputStreamReader(getApplicationContext().openFileInput(NOTES));
			// Opening with MODE_PRIVATE overwrites any temp.tmp left from an earlier run.
			lout=new OutputStreamWriter(getApplicationContext().openFileOutput("temp.tmp",Context.MODE_PRIVATE));
			if ((lin!=null)&&(lout!=null)){
				String str=null,filename="";
				BufferedReader reader=new BufferedReader(lin);
				// keep only the lines of entries that were not deleted
				while ((str=reader.readLine())!=null){
					if (str.indexOf('_')<0) continue;
					int j;
					 j=0;
					while (str.charAt(j)!='_')j++;
					j++;
					// A line whose second field has no closing '_' throws; the catch returns and
					// baselist.txt is left unchanged.
					while (str.charAt(j)!='_'){
						filename=filename+str.charAt(j);
						j++;						
					}
					// A line stays only if an unchecked item has this file. Lines whose file
					// matches no loaded item, and lines with no '_', are dropped too.
					if (cmp(filename))
						lout.write(str+"\n");
					filename="";
				}	
				lin.close();
				lout.close();
			}
		}
		catch (Throwable t){Toast.makeText(getApplicationContext(),"Ошибка при работе с файловой системой", Toast.LENGTH_LONG).show();
			try{lin.close();lout.close();}catch(Throwable e){}
			return;};		
		try{
			File f1=new File(getApplicationContext().getFilesDir().getAbsolutePath(),NOTES);
			// baselist.txt is deleted before the rename because renameTo does not replace an
			// existing file on Android; a failed renameTo returns false without throwing.
			f1.delete();
			File f2=new File(getApplicationContext().getFilesDir().getAbsolutePath(),"temp.tmp");
			File f3=new File(getApplicationContext().getFilesDir().getAbsolutePath(),NOTES);
			f2.renameTo(f3);
		}
		catch (Throwable t){Toast.makeText(getApplicationContext(),"Ошибка при работе с файловой системой", Toast.LENGTH_LONG).show();};
		Intent intent=new Intent();
		intent.setClass(this,Setting.class);
		intent.putExtra("",RESULT);
		startActivity(intent);
		finish();
	}
	private boolean cmp (String str){
		int i;
		// Returns true as soon as an unchecked item has this file. When several items share one
		// file, a single unchecked one keeps the line.
		for (i=0;i<items.size();i++) if (items.get(i).file.compareTo(str)==0) if (!items.get(i).check) return (true);
		return (false);
	}
	/**
	 * Binds items to rows of the delinlist layout and reuses rows through a ViewHolder kept in the
	 * row's tag.
	 */
	private class EfficientAdapter extends BaseAdapter {
		private LayoutInflater mInflater;
		private ArrayList<ItemData> mItems;
		public EfficientAdapter(Context context,ArrayList<ItemData> items) {
			mInflater = LayoutInflater.from(context);
			// The activity's list is stored as is, so check changes made by OnCheck are what
			// getView and OnDelete see.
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
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				// Setup that does not vary by position, such as text sizes and the shared
				// listener, is done only when a row is first inflated.
				convertView = mInflater.inflate(R.layout.delinlist, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.delbasename);
				holder.text.setTextSize(20);
				holder.ques = (TextView) convertView.findViewById(R.id.delcountvopr);
				holder.ques.setTextSize(15);
				holder.sol = (TextView) convertView.findViewById(R.id.delcountproc);
				holder.sol.setTextSize(15);
				holder.check=(CheckBox) convertView.findViewById(R.id.DelCheck);					
				holder.check.setOnCheckedChangeListener(OnCheck);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			// Recycled rows move to new positions, so the tag is reset on every call before
			// setChecked below. Otherwise the listener that setChecked can fire would write into
			// the row's previous item.
			holder.check.setTag(Integer.valueOf(position));
			ItemData data = mItems.get(position);
			holder.text.setText(data.text);
			// The base1 and base2 string resources are label prefixes for the question count and
			// the solved count.
			holder.ques.setText(getResources().getText(R.string.base1).toString()+data.Ques.toString());
			holder.sol.setText(getResources().getText(R.string.base2).toString()+data.Sol.toString());
			holder.check.setChecked(data.check);
			// The same skin numbering as onCreate; other values keep the layout's text colour.
			switch(nskin){
			case(0):{
				holder.text.setTextColor(Color.argb(255,173,195,210));
				holder.ques.setTextColor(Color.argb(255,173,195,210));
				holder.sol.setTextColor(Color.argb(255,173,195,210));
				break;
			}
			case(1):{
				holder.text.setTextColor(Color.argb(255,154,250,186));
				holder.ques.setTextColor(Color.argb(255,154,250,186));
				holder.sol.setTextColor(Color.argb(255,154,250,186));
				break;
			}
			case(2):{
				holder.text.setTextColor(Color.argb(255,0,64,135));
				holder.ques.setTextColor(Color.argb(255,0,64,135));
				holder.sol.setTextColor(Color.argb(255,0,64,135));
				break;
			}
			case(3):{
				holder.text.setTextColor(Color.argb(255,186,115,70));
				holder.ques.setTextColor(Color.argb(255,186,115,70));
				holder.sol.setTextColor(Color.argb(255,186,115,70));
				break;
			}
			case(4):{
				holder.text.setTextColor(Color.argb(255,199,246,255));
				holder.ques.setTextColor(Color.argb(255,199,246,255));
				holder.sol.setTextColor(Color.argb(255,199,246,255));
				break;
			}
			}
			return convertView;
		}
		class ViewHolder {
			TextView text;
			TextView ques;
			TextView sol;
			CheckBox check;
		}
	}
	/**
	 * One listener shared by every row; it finds its item from the position that getView stored in
	 * the checkbox tag.
	 */
	CompoundButton.OnCheckedChangeListener OnCheck = new CompoundButton.OnCheckedChangeListener() {
		 @Override
		public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
			ItemData item=mAdapter.getItem((Integer)buttonView.getTag());
			// Only the in-memory flag changes; nothing is written to disk until OnDelete runs.
			item.check=isChecked;
		}
	};
	private void OnClick(int i){
		
	}
	/**
	 * One list entry: text is what the row shows, file is the name used for deletion and matching,
	 * and check is the only field changed after construction.
	 */
	public class ItemData{
		boolean check;
		String text,file;
		Integer Ques,Sol;
		public ItemData(String text,String f,Integer ques,Integer sol,boolean ch){
			this.text=text;
			file=f;
			Ques=ques;
			Sol=sol;
			this.check=ch;
		}
	}
}
