package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Crossword list, statistics and help, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	private static final int PAPER = Color.argb(255, 0, 64, 135);

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	private static TextView row(ListView list, int pos, int id) {
		return (TextView) list.getAdapter().getView(pos, null, list).findViewById(id);
	}

	/** Back left the screen and the app's start screen shows the menu with this button again. */
	private static void assertMenu(Activity from, String button) {
		assertTrue(from.isFinishing());
		String p = picture(follow(from, Crossword.class));
		assertTrue(p, p.contains(button));
	}

	/** Writes map `name` back with the player rows set to its right rows, then applies cell edits. */
	private static void solve(String name, Object... edits) throws Exception {
		String[] s = lines(name);
		int h = Integer.parseInt(s[1]);
		System.arraycopy(s, 3 + h, s, 3, h);
		for (int i = 0; i < edits.length; i += 3) {
			int r = 3 + (Integer) edits[i + 1];
			char[] row = s[r].toCharArray();
			row[(Integer) edits[i]] = (Character) edits[i + 2];
			s[r] = new String(row);
		}
		write(name, String.join("\n", s) + "\n");
	}

	private static Statistic statistic() {
		Crossword c = start();
		band(c, 3);
		return follow(c, Statistic.class);
	}

	/** Right, wrong and fully solved counts for Russian, English and the sum, as shown. */
	private static String counts(Statistic s) {
		int[] ids = { R.id.statru1right, R.id.statru2right, R.id.statru3right, R.id.staten1right,
				R.id.staten2right, R.id.staten3right, R.id.statfull1right, R.id.statfull2right,
				R.id.statfull3right };
		String[] v = new String[ids.length];
		for (int i = 0; i < ids.length; i++)
			v[i] = text(s, ids[i]);
		return String.join(" ", v);
	}

	/** Pick a crossword: the list shows every map, a tap plays it, Back returns to the game-choice menu. */
	@Test
	public void listShowsEveryMapAndATapPlaysIt() throws Exception {
		start();
		String[] list = lines("baselist.txt");
		list[0] = "Животные_a1.woc_12_45_0";
		write("baselist.txt", String.join("\n", list) + "\n");
		Crossword c = start();
		band(c, 1);
		band(c, 3);
		BaseList b = follow(c, BaseList.class);
		ListView lv = b.findViewById(R.id.list);
		assertEquals(list.length, lv.getAdapter().getCount());
		for (int i = 0; i < list.length; i++) {
			String[] f = list[i].split("_");
			assertEquals(f[0], row(lv, i, R.id.basename).getText().toString());
			assertEquals(string(R.string.base1) + f[2], row(lv, i, R.id.countvopr).getText().toString());
			assertEquals(string(R.string.base3) + f[3] + "%", row(lv, i, R.id.countproc).getText().toString());
		}
		assertEquals(PAPER, row(lv, 0, R.id.basename).getCurrentTextColor());

		b.findViewById(R.id.basebuttonback).performClick();
		assertMenu(b, "paperncontinuebtn");

		c = start();
		band(c, 1);
		band(c, 3);
		b = follow(c, BaseList.class);
		lv = b.findViewById(R.id.list);
		lv.performItemClick(lv.getAdapter().getView(5, null, lv), 5, 5);
		assertEquals("b6.woc", lines("setting.dat")[1]);
		assertTrue(b.isFinishing());
		Crossword game = follow(b, Crossword.class);
		CrosswordView v = game.findViewById(R.id.crossword);
		assertNotNull(v);
		assertEquals("b6.woc", v.BASENAME);
		assertFalse(v.langRu);
		String[] a6 = lines("a6.woc");
		assertArrayEquals(Arrays.copyOfRange(a6, 3, 13), letters(v));
	}

	/** Statistics: right/wrong words per language, sums, solved maps and play time. */
	@Test
	public void statisticCountsPlayedMapsAndTime() throws Exception {
		start();
		solve("a1.woc");
		// a6 (listed as b6): snake wrong at (10,9), wolf unfilled at (10,0), the other 10 words right
		solve("a6.woc", 10, 9, 'x', 10, 0, '.');
		write("time.dat", "3725\n");
		Statistic s = statistic();
		assertEquals("12 0 1 10 1 0 22 1 1", counts(s));
		assertEquals("01:02:05", text(s, R.id.stattimeright));
		assertEquals(PAPER, ((TextView) s.findViewById(R.id.statru1right)).getCurrentTextColor());
		s.findViewById(R.id.statbuttonback).performClick();
		assertMenu(s, "papergobtn");
	}

	/** Statistics: counting rules for unfilled cells, words at the map's edges and `b` names. */
	@Test
	public void statisticCountingRules() throws Exception {
		start();
		String grid = "3\n3\n2\n%s\n..p\n..o\ncat\n0 0 0 \n0 0 0 \n1 1 1 \n0 0 2 \n0 0 2 \n0 0 2 \nq1\nq2\n";
		// both words end at the last column / last row: all right, then one right one wrong (as b12)
		write("a11.woc", String.format(grid, "..p\n..o\ncat"));
		write("a12.woc", String.format(grid, "..p\n..o\ncxt"));
		// unfilled after a wrong cell (pot) and before one (cat): neither right nor wrong
		write("a13.woc", String.format(grid, "..x\n...\n.xt"));
		write("baselist.txt", "R_a11.woc_2_0_0\nE_b12.woc_2_0_0\nU_a13.woc_2_0_0\n");
		assertEquals("2 0 1 1 1 0 3 1 1", counts(statistic()));
	}

	/** Help: band 4 shows the help text; Back returns to the main menu. */
	@Test
	public void helpShowsTheHelpText() throws Exception {
		Crossword c = start();
		band(c, 4);
		Help h = follow(c, Help.class);
		TextView tv = h.findViewById(R.id.helptextview);
		assertEquals(string(R.string.help), tv.getText().toString());
		assertEquals(PAPER, tv.getCurrentTextColor());
		h.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		assertMenu(h, "papergobtn");

		// the left menu screen stops its redraw tick once destroyed
		ActivityController<Crossword> left = held(Crossword.class, new Intent(app(), Crossword.class));
		band(left.get(), 4);
		left.pause().stop().destroy();
		assertFalse(ticking(left.get(), Crossword.class, "mRedrawHandler"));
	}

	/** List, statistics and help: each screen takes a stored skin other than the default. */
	@Test
	public void screensFollowTheStoredSkin() throws Exception {
		start();
		write("setting.dat", "1\n \n0\n \n0\n0\n0\n");
		int green = Color.argb(255, 154, 250, 186);
		Crossword c = start();
		band(c, 1);
		band(c, 3);
		ListView lv = follow(c, BaseList.class).findViewById(R.id.list);
		assertEquals(green, row(lv, 0, R.id.basename).getCurrentTextColor());
		assertEquals(green, row(lv, 0, R.id.countproc).getCurrentTextColor());

		c = start();
		band(c, 4);
		assertEquals(green, ((TextView) follow(c, Help.class).findViewById(R.id.helptextview)).getCurrentTextColor());

		Statistic s = statistic();
		assertEquals(R.drawable.greenratingtext,
				shadowOf(s.findViewById(R.id.stattext).getBackground()).getCreatedFromResId());
		assertEquals(R.drawable.greendiv, shadowOf(s.findViewById(R.id.statdiv3).getBackground()).getCreatedFromResId());
	}
}
