/*
 * Each test starts Crossword through AppDriver's start or launch. It then checks the files that
 * start wrote, or the menu as the string returned by picture. Starts within a test build on one
 * another: files left by one start, such as setting.dat and the copied maps, are read by the next,
 * and write or setting change them in between.
 */
package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;

import android.content.Intent;
import android.view.View;

import java.io.InputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Start and menus, through Crossword as the app starts it. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
	/**
	 * Reads the whole raw resource and decodes it in the given charset; try-with-resources closes
	 * the stream.
	 */
	private static String raw(int id, Charset cs) throws Exception {
		try (InputStream in = app().getResources().openRawResource(id)) {
			return new String(in.readAllBytes(), cs);
		}
	}

	@Test
	public void firstStartWritesDefaultsAndDrawsTheMainMenu() throws Exception {
		Crossword c = start();
		// A first start stores seven setting lines: skin 2, then single spaces and zeros.
		assertArrayEquals(new String[] { "2", " ", "0", " ", "0", "0", "0" }, lines("setting.dat"));
		assertEquals("0\n", read("time.dat"));
		View ll = c.findViewById(R.id.mainlayout);
		// The main layout ends up exactly as large as its background image's intrinsic size on
		// both axes.
		assertEquals(ll.getWidth(), ll.getBackground().getIntrinsicWidth());
		assertEquals(ll.getHeight(), ll.getBackground().getIntrinsicHeight());
		String p = picture(c);
		assertTrue(p, p.contains("papermain") && p.contains("papergobtn") && p.contains("paperexitbtn"));
	}

	@Test
	public void firstStartCopiesTheFreeSetOnce() throws Exception {
		start();
		// The list resource is decoded as windows-1251 and the maps as UTF-8 before each is
		// compared with read's text.
		assertEquals(raw(R.raw.list, Charset.forName("windows-1251")), read("baselist.txt"));
		int[] maps = { R.raw.a1, R.raw.a2, R.raw.a3, R.raw.a4, R.raw.a5, R.raw.a6, R.raw.a7, R.raw.a8, R.raw.a9, R.raw.a10 };
		for (int i = 0; i < 10; i++)
			assertEquals(raw(maps[i], StandardCharsets.UTF_8), read("a" + (i + 1) + ".woc"));
		// Overwriting a1 and starting again shows that a later start does not copy the map over an
		// existing file.
		write("a1.woc", "kept");
		start();
		assertEquals("kept", read("a1.woc"));
	}

	@Test
	public void secondStartKeepsTheStoredSkin() throws Exception {
		start();
		write("setting.dat", "4\n \n0\n \n0\n0\n0\n");
		Crossword c = start();
		assertTrue(picture(c).contains("futuregobtn"));
		assertEquals("4", lines("setting.dat")[0]);
	}

	@Test
	public void bandOneOpensTheGameChoiceMenuAndBandFiveReturns() throws Exception {
		Crossword c = start();
		View ad = c.findViewById(R.id.adView);
		band(c, 1);
		assertTrue(picture(c).contains("paperncontinuebtn"));
		assertEquals(View.INVISIBLE, ad.getVisibility());
		band(c, 5);
		assertTrue(picture(c).contains("papergobtn"));
		assertEquals(View.VISIBLE, ad.getVisibility());

		// With base name a3.woc stored, the game-choice menu draws papercontinuebtn. The negative
		// check confirms paperncontinuebtn is not drawn alongside it.
		setting(2, "a3.woc");
		c = start();
		band(c, 1);
		String p = picture(c);
		assertTrue(p, p.contains("papercontinuebtn") && !p.contains("paperncontinuebtn"));

		// a one-character base name (the list's Back) starts on the game-choice menu
		c = launch(Crossword.class, new Intent(app(), Crossword.class).putExtra(Crossword.BASENAME, "-"));
		p = picture(c);
		assertTrue(p, p.contains("papercontinuebtn") && !p.contains("papergobtn"));
	}
}
