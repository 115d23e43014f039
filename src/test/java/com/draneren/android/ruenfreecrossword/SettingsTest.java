package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Settings, clearing maps and deleting maps, from the app's start. */
@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
	private static Setting setting() {
		Crossword c = start();
		band(c, 2);
		return follow(c, Setting.class);
	}

	private static ListView list(Activity a, int id) {
		ListView l = (ListView) a.findViewById(id);
		if (l.getChildCount() < l.getAdapter().getCount()) { // all rows on screen at once
			l.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
			l.layout(0, 0, 320, 2000);
		}
		return l;
	}

	private static void row(Setting s, int pos) {
		ListView l = list(s, R.id.setlist);
		l.performItemClick(l.getChildAt(pos), pos, pos);
		idle(100);
	}

	private static String[] labels(Setting s) {
		ListView l = list(s, R.id.setlist);
		String[] t = new String[l.getAdapter().getCount()];
		for (int i = 0; i < t.length; i++)
			t[i] = ((Setting.ItemData) l.getAdapter().getItem(i)).text;
		return t;
	}

	private static void tick(DeleteMaps d, int... pos) {
		ListView l = list(d, R.id.downlist);
		for (int p : pos)
			((CheckBox) l.getChildAt(p).findViewById(R.id.DelCheck)).performClick();
	}

	private static int res(View v) {
		return shadowOf(v.getBackground()).getCreatedFromResId();
	}

	private static void key(Activity a, int code) {
		a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, code));
		idle(100);
	}

	/** The map with the player's rows filled with the right letters, as a player left it. */
	private static void fill(String name) throws Exception {
		String[] s = lines(name);
		int h = Integer.parseInt(s[1]);
		System.arraycopy(s, 3 + h, s, 3, h);
		write(name, String.join("\n", s) + "\n");
	}

	private static String solved(String list, String file, int n) {
		return list.replaceFirst("_" + file + "_(\\d+)_\\d+_", "_" + file + "_$1_" + n + "_");
	}

	/** Settings: four rows, a picked skin restyles Setting, is stored on Back and used by menu, list and game; row 4 toggles the keyboard. */
	@Test
	public void skinAndKeyboardAreChosenAndStored() throws Exception {
		start();
		write("setting.dat", "2\na2.woc\n0\n \n0\n0\n0\n");
		Setting st = setting();
		assertArrayEquals(new String[] { string(R.string.setting1), string(R.string.setting2),
				string(R.string.setting3), string(R.string.setting5) }, labels(st));
		assertEquals(R.drawable.papersettingtext, res(st.findViewById(R.id.settingtext)));
		row(st, 0);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(5, shadowOf(d).getAdapter().getCount());
		shadowOf(d).clickOnItem(0);
		assertEquals(R.drawable.techsettingtext, res(st.findViewById(R.id.settingtext)));
		assertEquals(R.drawable.techbackbutton, res(st.findViewById(R.id.settingbuttonback)));
		row(st, 3);
		assertEquals(string(R.string.setting4), labels(st)[3]);
		assertEquals(string(R.string.setting8), ShadowToast.getTextOfLatestToast());
		st.findViewById(R.id.settingbuttonback).performClick();
		assertArrayEquals(new String[] { "0", "a2.woc", "0", " ", "0", "0", "1" }, lines("setting.dat"));
		Crossword c = follow(st, Crossword.class);
		assertTrue(picture(c).contains("techgobtn"));
		band(c, 1);
		band(c, 3);
		BaseList b = follow(c, BaseList.class);
		assertEquals(R.drawable.techbasetext, res(b.findViewById(R.id.basetext)));
		CrosswordView v = play("a2.woc");
		assertEquals(R.drawable.techgamebutton, res(v.getRootView().findViewById(R.id.gamebutton)));
		assertTrue(v.ensyskey);

		st = setting();
		assertEquals(string(R.string.setting4), labels(st)[3]);
		row(st, 3);
		assertEquals(string(R.string.setting5), labels(st)[3]);
		assertEquals(string(R.string.setting9), ShadowToast.getTextOfLatestToast());
		key(st, KeyEvent.KEYCODE_BACK);
		assertArrayEquals(new String[] { "0", "a2.woc", "0", " ", "0", "0", "0" }, lines("setting.dat"));
		assertFalse(play("a2.woc").ensyskey);
	}

	/** Clear maps: ticked maps (a Russian and an English one) lose letters and solved %, an unticked one keeps them. */
	@Test
	public void clearMapsWipesTheTickedMapsOnly() throws Exception {
		start();
		// an empty line in the list is kept as it is
		String a1 = read("a1.woc"), a6 = read("a6.woc"), list = read("baselist.txt").replaceFirst("\n", "\n\n");
		fill("a1.woc");
		fill("a6.woc");
		fill("a2.woc");
		String a2 = read("a2.woc");
		write("baselist.txt", solved(solved(solved(list, "a1.woc", 50), "b6.woc", 75), "a2.woc", 40));
		Setting st = setting();
		row(st, 1);
		ClearMaps cm = follow(st, ClearMaps.class);
		assertEquals(R.drawable.papercleartext, res(cm.findViewById(R.id.DownText)));
		tick(cm, 0, 5);
		cm.findViewById(R.id.BDownListDown).performClick();
		follow(cm, Setting.class);
		assertEquals(string(R.string.setting6), ShadowToast.getTextOfLatestToast());
		assertEquals(a1, read("a1.woc"));
		assertEquals(a6, read("a6.woc"));
		assertEquals(a2, read("a2.woc"));
		assertEquals(solved(list, "a2.woc", 40), read("baselist.txt"));
	}

	/** Delete maps: ticked maps (an English b one too) leave baselist.txt and storage, the others stay. */
	@Test
	public void deleteMapsRemovesTheTickedMapsOnly() throws Exception {
		start();
		String[] list = lines("baselist.txt");
		// an empty line in the list is passed over and dropped
		write("baselist.txt", read("baselist.txt").replace(list[7] + "\n", "\n" + list[7] + "\n"));
		Setting st = setting();
		row(st, 2);
		DeleteMaps dm = follow(st, DeleteMaps.class);
		tick(dm, 0, 2, 5);
		dm.findViewById(R.id.BDownListDown).performClick();
		follow(dm, Setting.class);
		assertEquals(string(R.string.setting7), ShadowToast.getTextOfLatestToast());
		assertFalse(file("a1.woc").exists());
		assertFalse(file("a3.woc").exists());
		assertFalse(file("a6.woc").exists());
		for (String f : new String[] { "a2.woc", "a4.woc", "a5.woc", "a7.woc" })
			assertTrue(f, file(f).exists());
		StringBuilder kept = new StringBuilder();
		for (int i = 0; i < list.length; i++)
			if (i != 0 && i != 2 && i != 5)
				kept.append(list[i]).append('\n');
		assertEquals(kept.toString(), read("baselist.txt"));
	}

	/** Clear and delete maps rule: Back (button or key) from ClearMaps and DeleteMaps returns to Setting and changes nothing, even with ticks. */
	@Test
	public void backFromClearOrDeleteChangesNothing() throws Exception {
		start();
		fill("a1.woc");
		write("baselist.txt", solved(read("baselist.txt"), "a1.woc", 50));
		String a1 = read("a1.woc"), list = read("baselist.txt"), set = read("setting.dat");
		Setting st = setting();
		row(st, 1);
		ClearMaps cm = follow(st, ClearMaps.class);
		tick(cm, 0);
		cm.findViewById(R.id.BDownListBack).performClick();
		st = follow(cm, Setting.class);
		row(st, 2);
		DeleteMaps dm = follow(st, DeleteMaps.class);
		tick(dm, 0);
		key(dm, KeyEvent.KEYCODE_BACK);
		follow(dm, Setting.class);
		assertNull(ShadowToast.getTextOfLatestToast());
		assertEquals(a1, read("a1.woc"));
		assertEquals(list, read("baselist.txt"));
		assertEquals(set, read("setting.dat"));
	}

	/** Settings rule: Crossword turns a stored skin 5 into 0 and rewrites a short setting.dat into seven lines (returnNewSkin). */
	@Test
	public void crosswordRepairsSkinFiveAndShortSettings() throws Exception {
		start();
		write("setting.dat", "5\n \n0\n \n0\n0\n1\n");
		assertTrue(picture(start()).contains("techgobtn"));
		assertArrayEquals(new String[] { "0", " ", "0", " ", "0", "0", "1" }, lines("setting.dat"));
		write("setting.dat", "5\na3.woc\n");
		assertTrue(picture(start()).contains("techgobtn"));
		assertArrayEquals(new String[] { "0", "a3.woc", "0", " ", "0", " ", "0" }, lines("setting.dat"));
	}
}
