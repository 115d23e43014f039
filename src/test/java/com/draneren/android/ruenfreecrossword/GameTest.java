package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.SeekBar;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/** Random map, continue, built-in keyboard, system keyboard, pan and zoom. */
@RunWith(RobolectricTestRunner.class)
public class GameTest {
	private static final String WOLF = "Wild animal that howls at the moon";

	private static String question(CrosswordView v) {
		return ((TextView) ((Activity) v.getContext()).findViewById(R.id.question)).getText().toString();
	}

	private static void type(CrosswordView v, String keys) {
		for (char ch : keys.toCharArray())
			key(v, ch);
	}

	/** Continues map `name` with the system-keyboard flag (setting.dat line 7) on. */
	private static CrosswordView playSys(String name) throws Exception {
		start();
		setting(7, "1");
		return play(name);
	}

	private static void typeSys(CrosswordView v, String... texts) {
		EditText et = (EditText) ((Activity) v.getContext()).findViewById(R.id.forKeyboard);
		for (String t : texts)
			et.setText(t);
	}

	/** Drags a finger on the view: down, move, up, with no pause. */
	private static void drag(CrosswordView v, float x0, float y0, float x1, float y1) {
		long t = SystemClock.uptimeMillis();
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y0, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x1, y1, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, x1, y1, 0));
	}

	/** Player-letter row `row` of map file `file`, with `letter` put at column `col`. */
	private static void putLetter(String file, int col, int row, char letter) throws Exception {
		String[] s = lines(file);
		StringBuilder b = new StringBuilder(s[3 + row]);
		b.setCharAt(col, letter);
		s[3 + row] = b.toString();
		write(file, String.join("\n", s) + "\n");
	}

	/** Random map: band 2 of the game-choice menu stores the one unsolved map and opens it. */
	@Test
	public void randomOpensAnUnsolvedMap() throws Exception {
		start();
		write("baselist.txt", read("baselist.txt").replace("_12_0_0", "_12_100_0")
				.replace("a3.woc_12_100_0", "a3.woc_12_0_0"));
		Crossword c = start();
		band(c, 1);
		band(c, 2);
		idle(1500);
		String[] s = lines("setting.dat");
		assertEquals(7, s.length);
		assertEquals("a3.woc", s[1]);
		CrosswordView v = (CrosswordView) c.findViewById(R.id.crossword);
		assertNotNull("no game screen", v);
		String[] rows = letters(v);
		assertEquals(12, rows.length);
		assertEquals(10, rows[0].length());
	}

	/** Continue: band 1 of the game-choice menu opens the stored Russian or English (b) map. */
	@Test
	public void continueOpensTheLastMap() throws Exception {
		CrosswordView v = play("a2.woc");
		assertTrue(v.langRu);
		String[] rows = letters(v);
		assertEquals(11, rows.length);
		assertEquals(13, rows[0].length());

		putLetter("a6.woc", 7, 0, 'w');
		v = play("b6.woc");
		assertNotNull("stored b map not continued", v);
		assertFalse(v.langRu);
		assertEquals("b6.woc", lines("setting.dat")[1]);
		assertEquals(".......w....", letters(v)[0]);
		tapCell(v, 8, 0);
		assertEquals(WOLF, question(v));

		// the game screen's ticks end with it
		ActivityController<Crossword> game = held(Crossword.class, new Intent(app(), Crossword.class));
		band(game.get(), 1);
		band(game.get(), 1);
		v = game.get().findViewById(R.id.crossword);
		game.pause().stop().destroy();
		assertFalse(ticking(v, LowView.class, "mRedrawHandler"));
		assertFalse(ticking(v, CrosswordView.class, "mRedrawHandler1"));
	}

	/** Built-in keyboard: a tapped word is typed, stepped back and solved (Russian and English keys). */
	@Test
	public void drawnKeyboardTypesAndSolvesAWord() throws Exception {
		CrosswordView v = play("a1.woc");
		tapCell(v, 2, 1);
		assertEquals("Лесной зверь с полосатой мордой, живет в норе", question(v));
		for (int i = 0; i < 100 && v.onmove; i++) { // the animation runs on the wall clock
			Thread.sleep(60);
			idle(60);
		}
		assertFalse("the map stops at the word", v.onmove);
		type(v, "бар");
		assertEquals("..бар.........", letters(v)[1]);
		type(v, "..");
		assertEquals("..ба..........", letters(v)[1]);
		type(v, "арсук");
		assertEquals("..барсук......", letters(v)[1]);
		assertEquals("", question(v));
		tapCell(v, 5, 1);
		tapCell(v, 5, 1);
		assertEquals("", question(v));
		type(v, "п");
		assertEquals("..барсук......", letters(v)[1]);

		v = play("b6.woc");
		tapCell(v, 1, 9);
		assertEquals("Big striped cat", question(v));
		type(v, "tiger");
		assertEquals(".tiger......", letters(v)[9]);
		assertEquals("", question(v));
	}

	/** System keyboard: one letter in forKeyboard enters the grid, the other alphabet is refused, empty steps back. */
	@Test
	public void systemKeyboardEntersLettersOfTheMapAlphabet() throws Exception {
		CrosswordView v = playSys("a1.woc");
		assertTrue(v.ensyskey);
		tapCell(v, 2, 1);
		typeSys(v, "б", "w", "А");
		assertEquals("..ба..........", letters(v)[1]);
		typeSys(v, "", "о");
		assertEquals("..бо..........", letters(v)[1]);

		v = playSys("b6.woc");
		tapCell(v, 7, 0);
		typeSys(v, "W", "ж", "o");
		assertEquals(".......wo...", letters(v)[0]);
	}

	/** Pan and zoom: a drag moves the offset within its bounds, the zoom bar rescales about the screen centre. */
	@Test
	public void dragAndZoomBarMoveTheMap() throws Exception {
		CrosswordView v = play("a1.woc");
		// a drag that starts on a word does not select it when the finger lifts
		double cell = 54.0 / v.getScale();
		float x0 = (float) (2.5 * cell - v.MX), y0 = (float) (1.5 * cell - v.MY);
		drag(v, x0, y0, x0 - 40, y0 - 40);
		assertEquals("", question(v));
		int mx = v.MX, my = v.MY;
		drag(v, 200, 300, 150, 250);
		assertEquals(mx + 50, v.MX);
		assertEquals(my + 50, v.MY);

		Activity a = (Activity) v.getContext();
		a.findViewById(R.id.gamebutton).performClick();
		popupItem(string(R.string.gamemenu3)).performClick();
		SeekBar bar = (SeekBar) a.findViewById(R.id.SeekBar01);
		assertTrue(bar.isShown());
		double s0 = v.getScale();
		double cx = (v.MX + v.getSW() / 2) * s0, cy = (v.MY + v.getSH() / 2) * s0;
		bar.setProgress(20);
		double s = v.getScale();
		assertEquals(1 + (v.maxzoom - 1) * 0.8, s, 1e-9);
		assertEquals(cx, (v.MX + v.getSW() / 2) * s, 2 * s);
		assertEquals(cy, (v.MY + v.getSH() / 2) * s, 2 * s);

		drag(v, 300, 350, 0, 0);
		assertEquals((int) (14 * 54 / s - v.getSW() / 2), v.MX);
		assertEquals((int) (11 * 54 / s - v.getSH() / 2), v.MY);
		drag(v, 0, 0, 300, 350);
		drag(v, 0, 0, 300, 350);
		assertEquals(-v.getSW() / 2, v.MX);
		assertEquals(-v.getSH() / 2, v.MY);
	}

	/** Keyboard rules: a crossing cell tapped twice switches across to down; a typed ё counts as е. */
	@Test
	public void crossingCellSwitchesWordAndYoCountsAsYe() throws Exception {
		CrosswordView v = playSys("a1.woc");
		tapCell(v, 2, 1);
		assertEquals("Лесной зверь с полосатой мордой, живет в норе", question(v));
		tapCell(v, 2, 1);
		assertEquals("Рыжий зверек, запасает орехи и грибы", question(v));
		typeSys(v, "б", "ё", "л", "к", "а");
		assertEquals("", question(v));
		tapCell(v, 2, 3);
		assertEquals("", question(v));
	}

	/** Built-in keyboard rule: after an across word, one tap on another across word's own cell selects it. */
	@Test
	public void acrossOnlyCellAfterAnAcrossWordSelectsItsWord() throws Exception {
		CrosswordView v = play("a1.woc");
		tapCell(v, 3, 1);
		tapCell(v, 5, 3);
		assertEquals("Полосатая большая хищная кошка", question(v));
	}

	/** Built-in keyboard rule: the step-back key and typing skip the cells of a solved word. */
	@Test
	public void stepBackAndTypingSkipSolvedCells() throws Exception {
		start();
		String a1 = read("a1.woc");
		for (int r = 0; r < 4; r++)
			putLetter("a1.woc", 4, r, "крот".charAt(r));
		CrosswordView v = play("a1.woc");
		tapCell(v, 5, 1);
		type(v, ".ас");
		assertEquals("...арс........", letters(v)[1]);

		// a down word solved by typing its crossing letter across is skipped the same way
		write("a1.woc", a1);
		for (int r : new int[] { 0, 2, 3 })
			putLetter("a1.woc", 4, r, "крот".charAt(r));
		v = play("a1.woc");
		tapCell(v, 2, 1);
		type(v, "бар.с");
		assertEquals("..бср.........", letters(v)[1]);
	}
}
