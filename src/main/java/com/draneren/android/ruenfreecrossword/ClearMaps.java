package com.draneren.android.ruenfreecrossword;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;

/**
 * The twin of DeleteMaps, on its screen (the baselist.txt maps with check boxes) with the skins'
 * cleartext title. Its next button wipes the player's letters of the checked maps (every cell back
 * to '.', the right letters, numbers and questions kept), sets their solved value in baselist.txt
 * to 0, then returns to Setting with the "C" code.
 */
public class ClearMaps extends DeleteMaps {
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		ImageView im=(ImageView)findViewById(R.id.DownText);
		switch (nskin){
		case(0): im.setBackgroundResource(R.drawable.techcleartext); break;
		case(1): im.setBackgroundResource(R.drawable.greencleartext); break;
		case(2): im.setBackgroundResource(R.drawable.papercleartext); break;
		case(3): im.setBackgroundResource(R.drawable.chokocleartext); break;
		case(4): im.setBackgroundResource(R.drawable.futurecleartext); break;
		}
	}
	/**
	 * Clears the checked maps' files, then rewrites baselist.txt through temp.tmp with their solved
	 * field at 0. A map whose file cannot be cleared shows a toast; its line is still reset.
	 */
	@Override
	void OnDelete(){
		String RESULT="C";
		for (int i=0;i<items.size();i++)
			if (items.get(i).check){
				// a 'b' map is stored in the 'a' file, as CrosswordView.readtextbase reads it
				String file=items.get(i).file;
				if (file.charAt(0)=='b') file=file.replace('b','a');
				try{Rewrite(file,true);}
				catch (Throwable t){Toast.makeText(getApplicationContext(),"Ошибка при очистке", Toast.LENGTH_LONG).show();};
			}
		try{Rewrite("baselist.txt",false);}
		catch (Throwable t){Toast.makeText(getApplicationContext(),"Ошибка при работе с файловой системой", Toast.LENGTH_LONG).show();};
		Intent intent=new Intent();
		intent.setClass(this,Setting.class);
		intent.putExtra("",RESULT);
		startActivity(intent);
		finish();
	}
	/**
	 * Copies a file to temp.tmp and puts the copy in its place. A map file (width, height, question
	 * count, then height rows of the player's letters) gets every letter of those rows turned
	 * into '.'; in baselist.txt (title_file_questions_solved_flag) the checked maps' solved field
	 * becomes 0. Every other line is copied as it is.
	 */
	private void Rewrite(String name,boolean map) throws Exception{
		BufferedReader reader=new BufferedReader(new InputStreamReader(getApplicationContext().openFileInput(name)));
		OutputStreamWriter lout=new OutputStreamWriter(getApplicationContext().openFileOutput("temp.tmp",Context.MODE_PRIVATE));
		String str;
		int h=0,n=0;
		while ((str=reader.readLine())!=null){
			if (map){
				if (n==1) h=Integer.parseInt(str);
				if (n>=3&&n<3+h) str=str.replaceAll(".",".");
			}
			else{
				int p1=str.indexOf('_'),p2=str.indexOf('_',p1+1),p3=str.indexOf('_',p2+1);
				if (p1>=0&&checked(str.substring(p1+1,p2)))
					str=str.substring(0,p3+1)+"0"+str.substring(str.indexOf('_',p3+1));
			}
			lout.write(str+"\n");
			n++;
		}
		reader.close();
		lout.close();
		File f1=new File(getApplicationContext().getFilesDir().getAbsolutePath(),name);
		f1.delete();
		new File(getApplicationContext().getFilesDir().getAbsolutePath(),"temp.tmp").renameTo(f1);
	}
	/**
	 * True when a checked item has this file name.
	 */
	private boolean checked(String file){
		for (int i=0;i<items.size();i++) if (items.get(i).file.compareTo(file)==0&&items.get(i).check) return true;
		return false;
	}
}
