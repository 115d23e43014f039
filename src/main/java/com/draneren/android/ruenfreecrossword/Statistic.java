/*
 * Builds a statistics screen for the crossword app. It applies one of five visual skins, chosen by
 * the first line of setting.dat, then reads baselist.txt, where each line names a saved grid file
 * between its first and second underscore. For each named file, loadMap calls readtextbase to fill
 * the letters, matrr, startH and startV arrays. It then walks rows and columns to count words that
 * match, words with a mismatch and grids that match throughout, splitting the tallies into two
 * groups chosen by getLangRu. The counters are fields that only grow, so showRu, showEn and
 * showSum run after every map is loaded; getTime then formats time.dat, and the back key or button
 * returns to Crossword.
 */
package com.draneren.android.ruenfreecrossword;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import java.io.BufferedReader;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class Statistic extends Activity {

	private static final String NOTES = "baselist.txt";

	/**
	 * Per-cell horizontal word marker from the third block of the grid file: a nonzero value puts
	 * the cell in a horizontal word, and 0 separates words.
	 */
	private byte[][] startH;

	/**
	 * Per-cell vertical word marker from the fourth block of the grid file, read the same way as
	 * startH.
	 */
	private byte[][] startV;

	/**
	 * Second block of h text lines in the grid file, compared cell by cell against letters inside
	 * each word.
	 */
	public char[][] matrr;

	/**
	 * First block of h text lines in the grid file; a '.' here makes the word containing that cell
	 * count as neither right nor wrong.
	 */
	private char[][] letters;
	
	String basename = "";

	String ratingon = "";

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.stat);
		// полноэкранный режим
		this.getWindow()
				.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
						WindowManager.LayoutParams.FLAG_FULLSCREEN);
		// Stays 0 when setting.dat is missing or its first line is not an integer, because the
		// catch only shows a toast.
		int nskin = 0;
		try {
			InputStreamReader lin = new InputStreamReader(
					getApplicationContext().openFileInput("setting.dat"));
			if (lin != null) {
				BufferedReader reader = new BufferedReader(lin);
				String vo = reader.readLine();
				lin.close();
				nskin = Integer.parseInt(vo);
			} else
				Toast.makeText(this, "lin==null", Toast.LENGTH_SHORT).show();
		} catch (Throwable t) {
			Toast.makeText(this, "!*!*!*!*!*" + t.getMessage(),
					Toast.LENGTH_SHORT).show();
		}

		TableLayout statlayout = (TableLayout) findViewById(R.id.statlayout);

		ImageView stattext = (ImageView) findViewById(R.id.stattext);
		ImageView statdiv1 = (ImageView) findViewById(R.id.statdiv1);
		ImageView statdiv2 = (ImageView) findViewById(R.id.statdiv2);
		ImageView statdiv3 = (ImageView) findViewById(R.id.statdiv3);
		ImageView statdiv4 = (ImageView) findViewById(R.id.statdiv4);
		ImageView statdiv5 = (ImageView) findViewById(R.id.statdiv5);
		ImageView statdiv6 = (ImageView) findViewById(R.id.statdiv6);

		TextView staten1left = (TextView) findViewById(R.id.staten1left);
		TextView staten1right = (TextView) findViewById(R.id.staten1right);
		TextView staten2left = (TextView) findViewById(R.id.staten2left);
		TextView staten2right = (TextView) findViewById(R.id.staten2right);
		TextView staten3left = (TextView) findViewById(R.id.staten3left);
		TextView staten3right = (TextView) findViewById(R.id.staten3right);
		TextView statentitle = (TextView) findViewById(R.id.statentitle);

		TextView statfull1left = (TextView) findViewById(R.id.statfull1left);
		TextView statfull1right = (TextView) findViewById(R.id.statfull1right);
		TextView statfull2left = (TextView) findViewById(R.id.statfull2left);
		TextView statfull2right = (TextView) findViewById(R.id.statfull2right);
		TextView statfull3left = (TextView) findViewById(R.id.statfull3left);
		TextView statfull3right = (TextView) findViewById(R.id.statfull3right);
		TextView statfulltitle = (TextView) findViewById(R.id.statfulltitle);

		TextView statru1left = (TextView) findViewById(R.id.statru1left);
		TextView statru1right = (TextView) findViewById(R.id.statru1right);
		TextView statru2left = (TextView) findViewById(R.id.statru2left);
		TextView statru2right = (TextView) findViewById(R.id.statru2right);
		TextView statru3left = (TextView) findViewById(R.id.statru3left);
		TextView statru3right = (TextView) findViewById(R.id.statru3right);
		TextView statrutitle = (TextView) findViewById(R.id.statrutitle);

		TextView stattimeleft = (TextView) findViewById(R.id.stattimeleft);
		TextView stattimeright = (TextView) findViewById(R.id.stattimeright);
		
		ScrollView statscroll = (ScrollView) findViewById(R.id.scrollView1);

		Button statbuttonback = (Button) findViewById(R.id.statbuttonback);
		statbuttonback.setOnClickListener(new Button.OnClickListener() {
			public void onClick(View v) {
				// нажатие на кнопку
				OnBack();

			}
		});

		TableRow statpanel = (TableRow) findViewById(R.id.statpanel);
		// Values outside 0 to 4 match no case, so the backgrounds set by the layout remain.
		switch (nskin) {
		case 0:
			statlayout.setBackgroundResource(R.drawable.techfonsel);
			stattext.setBackgroundResource(R.drawable.techratingtext);
			statbuttonback.setBackgroundResource(R.drawable.techbackbutton);
			statpanel.setBackgroundResource(R.drawable.techpanel);

			statdiv1.setBackgroundResource(R.drawable.techdiv);
			statdiv2.setBackgroundResource(R.drawable.techdiv);
			statdiv3.setBackgroundResource(R.drawable.techdiv);
			statdiv4.setBackgroundResource(R.drawable.techdiv);
			statdiv5.setBackgroundResource(R.drawable.techdiv);
			statdiv6.setBackgroundResource(R.drawable.techdiv);
			break;
		case 1:
			statlayout.setBackgroundResource(R.drawable.greenfon);
			stattext.setBackgroundResource(R.drawable.greenratingtext);
			statbuttonback.setBackgroundResource(R.drawable.greenbackbutton);
			statpanel.setBackgroundResource(R.drawable.greenpanel);

			statdiv1.setBackgroundResource(R.drawable.greendiv);
			statdiv2.setBackgroundResource(R.drawable.greendiv);
			statdiv3.setBackgroundResource(R.drawable.greendiv);
			statdiv4.setBackgroundResource(R.drawable.greendiv);
			statdiv5.setBackgroundResource(R.drawable.greendiv);
			statdiv6.setBackgroundResource(R.drawable.greendiv);
			break;
		// Only this branch also recolors the text views and pads the scroll view.
		case 2:
			statlayout.setBackgroundResource(R.drawable.paperfon);
			stattext.setBackgroundResource(R.drawable.paperratingtext);
			statbuttonback.setBackgroundResource(R.drawable.paperbackbutton);
			statpanel.setBackgroundResource(R.drawable.paperpanel);

			statdiv1.setBackgroundResource(R.drawable.paperdiv);
			statdiv2.setBackgroundResource(R.drawable.paperdiv);
			statdiv3.setBackgroundResource(R.drawable.paperdiv);
			statdiv4.setBackgroundResource(R.drawable.paperdiv);
			statdiv5.setBackgroundResource(R.drawable.paperdiv);
			statdiv6.setBackgroundResource(R.drawable.paperdiv);

			staten1left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			staten1right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			staten2left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			staten2right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			staten3left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			staten3right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statentitle.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull1left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull1right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull2left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull2right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull3left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfull3right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statfulltitle.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));

			statru1left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statru1right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statru2left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statru2right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statru3left.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statru3right.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			statrutitle.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));

			stattimeleft.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			stattimeright.setTextColor(Color.argb(0xff, 0x00, 0x40, 0x87));
			
			statscroll.setPadding(35,0,25,10);

			break;
		case 3:
			statlayout.setBackgroundResource(R.drawable.chokofon);
			stattext.setBackgroundResource(R.drawable.chokoratingtext);
			statbuttonback.setBackgroundResource(R.drawable.chokobackbutton);
			statpanel.setBackgroundResource(R.drawable.chokopanel);

			statdiv1.setBackgroundResource(R.drawable.chokodiv);
			statdiv2.setBackgroundResource(R.drawable.chokodiv);
			statdiv3.setBackgroundResource(R.drawable.chokodiv);
			statdiv4.setBackgroundResource(R.drawable.chokodiv);
			statdiv5.setBackgroundResource(R.drawable.chokodiv);
			statdiv6.setBackgroundResource(R.drawable.chokodiv);
			break;
		case 4:
			statlayout.setBackgroundResource(R.drawable.futurefon);
			stattext.setBackgroundResource(R.drawable.futureratingtext);
			statbuttonback.setBackgroundResource(R.drawable.futurebackbutton);
			statpanel.setBackgroundResource(R.drawable.futurepanel);

			statdiv1.setBackgroundResource(R.drawable.paperdiv);
			statdiv2.setBackgroundResource(R.drawable.paperdiv);
			statdiv3.setBackgroundResource(R.drawable.paperdiv);
			statdiv4.setBackgroundResource(R.drawable.paperdiv);
			statdiv5.setBackgroundResource(R.drawable.paperdiv);
			statdiv6.setBackgroundResource(R.drawable.paperdiv);
			break;
		}

		// Declared outside the try so the Throwable catch can close it.
		InputStream baseListStream = null;
		try {

			baseListStream = getApplicationContext().openFileInput(
					NOTES);
			if (baseListStream != null) {

				InputStreamReader baseListInput = new InputStreamReader(
						baseListStream);
				BufferedReader reader = new BufferedReader(baseListInput);
				String str = "";
				String currentBaseName = "";
				String baseName="";
				int i;

				// Each line must contain two underscores: text before the first is skipped and
				// text between the two becomes the map name, so "x_bmap_rest" loads "bmap". A line
				// without them makes charAt throw, which ends the whole loop through the Throwable
				// catch and keeps the counts from earlier lines.
				while ((str = reader.readLine()) != null) {
					i = 0;
					while (str.charAt(i) != '_') {
						currentBaseName += str.charAt(i);
						i++;
					}

					i = i + 1;

					while (str.charAt(i) != '_') {
						baseName += str.charAt(i);
						i++;
					}
					loadMap(baseName);

					// Both names are built with +=, so without this reset each name would be
					// appended to the previous one.
					baseName = "";
					currentBaseName = "";
				}
				baseListStream.close();

			}
		} catch (FileNotFoundException e) {
		} catch (Throwable t) {
			try { baseListStream.close(); } catch (Throwable e) {}
		}
		
		Log.i("Statistic", "onCreate=5");
		// These run only after every listed map has been tallied, because the counters add up
		// across all loadMap calls; a missing baselist.txt leaves every count at 0.
		showRu();
		showEn();
		showSum();	
		
		TextView tvt = (TextView) findViewById(R.id.stattimeright);
		tvt.setText(getTime());
		
	}

	/**
	 * Per-word flags shared by both passes of loadMap and reset at the end of each word run.
	 */
	boolean allright = false;
	boolean wordright = false;
	boolean worderr = false;
	boolean notword = false;
	boolean rus = false;

	/**
	 * Running totals per group, starting at 0 for each activity instance and never reset while it
	 * runs.
	 */
	int countrightru = 0;
	int counterrru = 0;
	int countallrightru = 0;

	int countrighten = 0;
	int counterren = 0;
	int countallrighten = 0;

	/**
	 * Returns true for every key, so all key presses are consumed, and only back acts.
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			OnBack();
			break;
		}
		return true;
	}

	/**
	 * Opens Crossword and finishes this activity so the statistics screen does not stay behind it.
	 */
	private void OnBack() {
		Intent intent = new Intent();
		intent.setClass(Statistic.this, Crossword.class);
		startActivity(intent);
		Statistic.this.finish();
	}

	/**
	 * A word is a maximal run of cells with nonzero startH in a row, or nonzero startV in a
	 * column. A '.' in letters sets notword, and a mismatch with matrr sets worderr only while
	 * notword is clear. At the end of a run, a word with neither flag counts as right, and one
	 * with worderr but no '.' counts as an error. Example: startH 1 1 1 0 2 2, letters "cat#do",
	 * matrr "cat#go" gives one right word and, at the row end, one error.
	 */
	private void loadMap(String mapName) {
		// Stays true for the whole map unless any word cell in either pass is '.' or differs from
		// matrr.
		allright = true;
		wordright = true;
		worderr = false;
		notword = false;
		boolean afterword = false;
		// The group is chosen from the map name alone; see getLangRu.
		rus = getLangRu(mapName);
		Log.i("Statistic","file="+mapName);
		
		// A failed read skips this map, leaving every counter unchanged.
		if (readtextbase(mapName)) {
			int h = letters.length;
			// Width comes from row 1, so a grid with one row throws here, and the exception ends
			// the list loop in onCreate.
			int w = letters[1].length;
			
			for (int i = 0; i < h; i++) {
				for (int j = 0; j < w; j++) {
					if (startH[i][j] != 0) {
						afterword = true;
						if (letters[i][j] == '.') {
							notword = true;
							allright = false;
							wordright = false;
						}
						if (!notword && (letters[i][j] != matrr[i][j])) {
							worderr = true;
							allright = false;
							wordright = false;
						}
					} else {
						// A zero cell closes the current run, so the word is tallied here and the
						// flags are reset for the next run.
						if (afterword && wordright) {
							if (rus)
								countrightru++;
							else
								countrighten++;
						}

						if (afterword && worderr && !notword) {
							if (rus)
								counterrru++;
							else
								counterren++;

						}
						afterword = false;
						notword = false;
						wordright = true;
						worderr = false;

					}
				}
				// A word that reaches the last column has no zero cell after it, so it is tallied
				// here; the reset keeps it from joining a word on the next row.
				if (afterword && wordright) {
					if (rus)
						countrightru++;
					else
						countrighten++;
				}
				if (afterword && worderr && !notword) {
					if (rus)
						counterrru++;
					else
						counterren++;

				}
				notword = false;
				worderr = false;
				wordright = true;
				afterword = false;
			}
			notword = false;
			worderr = false;
			wordright = true;
			afterword = false;
			Log.i("Statistic","horiz="+countrighten);
			Log.i("Statistic","horiz="+counterren);
			// The same rule applied column by column with startV, so a cell can belong to one word
			// in each direction.
			for (int j = 0; j < w; j++) {
				for (int i = 0; i < h; i++) {
					if (startV[i][j] != 0) {
						afterword = true;
						if (letters[i][j] == '.') {
							notword = true;
							allright = false;
							wordright = false;
						}
						if (!notword && (letters[i][j] != matrr[i][j])) {
							worderr = true;
							allright = false;
							wordright = false;
						}
					} else {
						if (afterword && wordright) {
							if (rus)
								countrightru++;
							else
								countrighten++;
						}

						if (afterword && worderr && !notword) {
							if (rus)
								counterrru++;
							else
								counterren++;

						}
						afterword = false;
						notword = false;
						wordright = true;
						worderr = false;

					}
				}

				if (afterword && wordright) {
					if (rus)
						countrightru++;
					else
						countrighten++;
				}
				if (afterword && worderr && !notword) {
					if (rus)
						counterrru++;
					else
						counterren++;

				}
				notword = false;
				worderr = false;
				wordright = true;
				afterword = false;
			}
			Log.i("Statistic","vert="+countrighten);
			Log.i("Statistic","vert="+counterren);
			// A map with no word cells at all also counts here, since allright is only cleared
			// inside word cells.
			if (allright) {
				if (rus)
					countallrightru++;
				else
					countallrighten++;
			}

		}		
	}

	/**
	 * Writes the three counters of the rus group into the right-hand column of the layout.
	 */
	private void showRu() {

		TextView tvr = (TextView) findViewById(R.id.statru1right);
		TextView tvn = (TextView) findViewById(R.id.statru2right);
		TextView tva = (TextView) findViewById(R.id.statru3right);
		tvr.setText("" + countrightru);
		tvn.setText("" + counterrru);
		tva.setText("" + countallrightru);
		
		
	}

	private void showEn() {

		TextView tvr = (TextView) findViewById(R.id.staten1right);
		TextView tvn = (TextView) findViewById(R.id.staten2right);
		TextView tva = (TextView) findViewById(R.id.staten3right);
		tvr.setText("" + countrighten);
		tvn.setText("" + counterren);
		tva.setText("" + countallrighten);
	}

	/**
	 * Shows each total as the sum of the two groups.
	 */
	private void showSum() {
		TextView tvr = (TextView) findViewById(R.id.statfull1right);
		TextView tvn = (TextView) findViewById(R.id.statfull2right);
		TextView tva = (TextView) findViewById(R.id.statfull3right);
		tvr.setText("" + (countrightru+countrighten));
		tvn.setText("" + (counterrru+counterren));
		tva.setText("" + (countallrightru+countallrighten));
	}

	/**
	 * Reads a seconds count from the first line of time.dat and formats it as HH:MM:SS, padding
	 * values under 10 with a zero; 3725 becomes "01:02:05", and hours above 99 print all their
	 * digits. A missing or unparsable file returns an empty string.
	 */
	private String getTime() {
		String strtime = "";
		long time = 0;
		try {
			InputStreamReader lin = new InputStreamReader(
					getApplicationContext().openFileInput("time.dat"));
			if (lin != null) {
				BufferedReader reader = new BufferedReader(lin);
				String vo = reader.readLine();
				lin.close();
				time = Integer.parseInt(vo);
				Log.i("getTime", "file=" + vo);
			} else
				return strtime;
		} catch (Throwable t) {
			return strtime;
		}
		long hr = time/3600;
		if (hr < 10) {
			strtime += "0" + hr + ":";
		} else {
			strtime += "" + hr + ":";
		}
		// Removes whole hours, leaving 0 to 3599 seconds; for 3725 this leaves 125, so min is 2.
		time = time - (time/3600)*60*60;
 			
		long min = time/60;
		if (min < 10) {
			strtime += "0" + min + ":";
		} else {
			strtime += "" + min + ":";
		}
		// Leaves the 0 to 59 remaining seconds; for 125 this leaves 5.
		time = time - (time/60)*60;
		if (time < 10) {
			strtime += "0" + time;
		} else {
			strtime += "" + time;
		}
 		
		return strtime;
	}
	
    /**
     * Returns true as soon as any character is 'a', otherwise false. So "bob" gives false, even
     * though readtextbase reads it from the file "aoa".
     */
    private boolean getLangRu(String base){
    	boolean rus=false;
    	int i;
    	int len=base.length();
    	for(i=0;i<len;i++){
    			switch ( base.charAt(i)){
    			case 'a': Log.i("RuBase","char="+base.charAt(i)); return true;
    			}
    	}
    	return rus;
    }
    
	/**
	 * Reads a text grid file: a width, a height and an unused third integer, then h lines of
	 * letters, h lines of matrr, and h lines each for startH and startV holding space-separated
	 * numbers. Any exception closes the reader and returns false.
	 */
	private final boolean readtextbase(String basename) {

		InputStreamReader lin = null;
		try {
			// Names starting with 'b' are read from the file in which every 'b' is replaced by 'a'
			// (String.replace changes all occurrences), so "bob" opens "aoa".
			if (basename.charAt(0) == 'b') {
				lin = new InputStreamReader(getApplicationContext().openFileInput(
						basename.replace('b', 'a')));
			} else {
				lin = new InputStreamReader(getApplicationContext().openFileInput(
						basename));
			}
			if (lin != null) {
				int w, h;

				BufferedReader reader = new BufferedReader(lin);
				String vo = "";

				w = Integer.parseInt(reader.readLine());
				h = Integer.parseInt(reader.readLine());
				// третье значение заголовка читается, но не используется
				Integer.parseInt(reader.readLine());

				
					// New arrays replace the previous map's arrays before any row is parsed; after
					// a failed read, loadMap does not look at them.
					matrr = new char[h][w];
					letters = new char[h][w];
					startV = new byte[h][w];
					startH = new byte[h][w];
				

				String str = "";
				int i, j, k;
				for (i = 0; i < h; i++) {
					str = reader.readLine();
					for (j = 0; j < w; j++) {
						// Each line must have at least w characters, or charAt throws and the
						// whole read returns false.
						letters[i][j] = str.charAt(j);
					}
				}
				for (i = 0; i < h; i++) {
					str = reader.readLine();
				
					for (j = 0; j < w; j++) {
						this.matrr[i][j] = str.charAt(j);
					}
				}

				for (i = 0; i < h; i++) {
					str = reader.readLine();
					j = 0;
			
					k = 0;
					boolean out = false;
					// Stores the first w-1 values, each ended by a space, moving j forward on
					// every space. A line that ends sooner throws from charAt, and the read
					// returns false.
					while ((str.charAt(k) != 0) && (str.charAt(k) != '\n')
							&& (k < str.length()) && (j < w - 1)) {
						if (str.charAt(k) == ' ') {
							this.startH[i][j] = Byte.parseByte(vo);
							vo = "";
							j++;
						} else {
							vo += str.charAt(k);
						}
						k++;
					}

					vo = "";

					// Reads the w-th value up to the next space. For w=3, "1 0 2 " stores 1, 0 and
					// 2; without the trailing space, charAt runs past the end, the empty catch
					// absorbs it and the last cell stays 0.
					try {
						while ((str.charAt(k) != ' ') && !out) {
							if (k < str.length()) {
								vo += str.charAt(k);
								k++;
							} else
								out = true;
						}
						this.startH[i][j] = Byte.parseByte(vo);
					} catch (Throwable t) {

					}

					vo = "";
				}

				vo = "";
				
				for (i = 0; i < h; i++) {
					str = reader.readLine();
					j = 0;
					k = 0;
			
					while ((str.charAt(k) != 0) && (str.charAt(k) != '\n')
							&& (k < str.length()) && (j < w - 1)) {
						if (str.charAt(k) == ' ') {
							startV[i][j] = Byte.parseByte(vo);
							vo = "";
						       j++;
						} else {
							vo += str.charAt(k);
						}
						k++;
					}
					vo = "";
					try {
						// Same last-value step as for startH, but without the out flag.
						while (str.charAt(k) != ' ') {
							vo += str.charAt(k);
							k++;
						}
						this.startV[i][j] = Byte.parseByte(vo);
					} catch (Throwable t) {

					}
				
					vo = "";
				}
				lin.close();
			}

			return true;

		} catch (Throwable t) {
			// lin is still null if openFileInput threw; the inner catch absorbs the resulting
			// exception.
			try { lin.close(); } catch (Throwable e) {}
			
			return false;
		}

	
	}
}
