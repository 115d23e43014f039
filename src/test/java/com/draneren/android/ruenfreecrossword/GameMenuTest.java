package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Adapter;
import android.widget.TextView;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowInputMethodManager;

/** The game menu (check answers, completion prompt, save and leave, zoom bar, input picker). */
@RunWith(RobolectricTestRunner.class)
public class GameMenuTest {
	/** Records that the app asked for the input-method picker (the real one is a system dialog). */
	@Implements(InputMethodManager.class)
	public static class PickerShadow extends ShadowInputMethodManager {
		static boolean shown;

		@Implementation
		protected void showInputMethodPicker() {
			shown = true;
		}
	}

	private static final String CAT = "Домашнее животное, которое ловит мышей - кошка";
	private static final String MOLE = "Подземный зверек, роет норы - крот";

	/** Map f's right letters, one string a row. */
	private static String[] right(String f) throws Exception {
		String[] s = lines(f);
		int h = Integer.parseInt(s[1]);
		return Arrays.copyOfRange(s, 3 + h, 3 + 2 * h);
	}

	/** Rewrites map f's player rows, as a player left them. */
	private static void leave(String f, String[] rows) throws Exception {
		String[] s = lines(f);
		System.arraycopy(rows, 0, s, 3, rows.length);
		write(f, String.join("\n", s) + "\n");
	}

	private static String[] set(String[] rows, int col, int row, char c) {
		char[] r = rows[row].toCharArray();
		r[col] = c;
		rows[row] = new String(r);
		return rows;
	}

	/** a1 all filled, with a cell of its own in each of questions 1..n wrong. */
	private static String[] wrongIn(int n) throws Exception {
		String[] s = lines("a1.woc"), rows = right("a1.woc");
		int h = rows.length;
		for (int q = 1; q <= n; q++) {
			boolean done = false;
			for (int y = 0; y < h && !done; y++) {
				String[] a = s[3 + 2 * h + y].trim().split(" "), d = s[3 + 3 * h + y].trim().split(" ");
				for (int x = 0; x < a.length && !done; x++) {
					int ac = Integer.parseInt(a[x]), dc = Integer.parseInt(d[x]);
					if (ac == q && dc == 0 || dc == q && ac == 0)
						done = set(rows, x, y, 'ъ') != null;
				}
			}
			assertTrue("no own cell in question " + q, done);
		}
		return rows;
	}

	private static void menu(CrosswordView v, int item) {
		v.getRootView().findViewById(R.id.gamebutton).performClick();
		idle(100);
		popupItem(string(item)).performClick();
		idle(100);
	}

	/** The wrong-answers dialog's rows, as its adapter builds them. */
	private static String[] rows(AlertDialog d) {
		assertEquals(string(R.string.gamemes1), shadowOf(d).getTitle().toString());
		Adapter a = shadowOf(d).getAdapter();
		String[] r = new String[a.getCount()];
		for (int i = 0; i < r.length; i++) {
			View row = a.getView(i, null, d.getListView());
			assertEquals(R.id.inmenutext, row.getId());
			r[i] = ((TextView) row).getText().toString();
		}
		return r;
	}

	private static String prompt(int n, String end) {
		return "Вы полностью заполнили карту, ответив неправильно на " + n + " вопрос" + end + ". Показать ответы?";
	}

	/** Check answers: one row per wrong word, or the all-right popup. */
	@Test
	public void checkAnswersListsWrongWordsOrPraises() throws Exception {
		start();
		leave("a1.woc", set(set(right("a1.woc"), 0, 10, 'м'), 4, 0, '.'));
		CrosswordView v = play("a1.woc");
		menu(v, R.string.gamemenu4);
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(d.isShowing());
		assertArrayEquals(new String[] { CAT, MOLE }, rows(d));

		leave("a1.woc", right("a1.woc"));
		v = play("a1.woc");
		menu(v, R.string.gamemenu4);
		assertTrue(popup().isShowing());
		assertNotNull(popupItem(string(R.string.gamemes0)));
		assertSame(d, ShadowAlertDialog.getLatestAlertDialog());
	}

	/** Completion prompt: after the last letter a tap asks once; Нет closes, Да checks, none wrong praises. */
	@Test
	public void fillingTheLastCellPromptsOncePerGame() throws Exception {
		start();
		String[] left = set(set(right("a1.woc"), 0, 10, 'м'), 4, 10, '.');
		for (String answer : new String[] { "Нет", "Да" }) {
			leave("a1.woc", left.clone());
			CrosswordView v = play("a1.woc");
			tapCell(v, 4, 10);
			key(v, 'а');
			assertFalse(popup() != null && popup().isShowing());
			tap(v, 160, 150);
			assertTrue(popup().isShowing());
			assertNotNull(popupItem(prompt(1, "")));
			popupItem(answer).performClick();
			idle(100);
			if (answer.equals("Да"))
				assertArrayEquals(new String[] { CAT }, rows(ShadowAlertDialog.getLatestAlertDialog()));
			else
				assertFalse(popup().isShowing());
			Object shown = popup();
			tap(v, 160, 150);
			assertSame(shown, popup());
		}

		leave("a1.woc", set(right("a1.woc"), 4, 10, '.'));
		CrosswordView v = play("a1.woc");
		tapCell(v, 4, 10);
		key(v, 'а');
		tap(v, 160, 150);
		assertTrue(popup().isShowing());
		assertNotNull(popupItem(string(R.string.gamemes0)));
	}

	/** Save and leave: letters, solved %, time, back to Crossword; the next start shows them. */
	@Test
	public void saveAndLeaveKeepsTheLettersForTheNextStart() throws Exception {
		start();
		// an empty line in the list is kept as it is
		write("baselist.txt", read("baselist.txt").replaceFirst("\n", "\n\n"));
		write("time.dat", "100\n");
		long t0 = System.currentTimeMillis() / 1000;
		CrosswordView v = play("a1.woc");
		tapCell(v, 4, 3);
		for (char c : "тигр".toCharArray())
			key(v, c);
		Thread.sleep(2000);
		String[] before = lines("baselist.txt");
		assertTrue(exits(() -> menu(v, R.string.gamemenu5)));
		assertEquals(Crossword.class.getName(),
				shadowOf((Activity) v.getContext()).getNextStartedActivity().getComponent().getClassName());

		String[] saved = right("a1.woc");
		for (int y = 0; y < saved.length; y++)
			saved[y] = y == 3 ? "....тигр......" : "..............";
		assertArrayEquals(saved, Arrays.copyOfRange(lines("a1.woc"), 3, 14));
		before[0] = before[0].replace("_a1.woc_12_0_", "_a1.woc_12_8_");
		assertArrayEquals(before, lines("baselist.txt"));
		long t = Long.parseLong(lines("time.dat")[0]);
		assertTrue("time " + t, t >= 102 && t <= 100 + System.currentTimeMillis() / 1000 - t0);

		assertArrayEquals(saved, letters(play("a1.woc")));
	}

	/** Zoom from the game menu: zoom bar shown and hidden, menu closed; the input picker only with the system keyboard. */
	@Test
	@Config(shadows = PickerShadow.class)
	public void menuTogglesZoomBarAndOffersInputPickerOnlyWithSystemKeyboard() throws Exception {
		CrosswordView v = play("a1.woc");
		View bar = v.getRootView().findViewById(R.id.SeekBar01);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		menu(v, R.string.gamemenu3);
		assertEquals(View.VISIBLE, bar.getVisibility());
		menu(v, R.string.gamemenu2);
		assertEquals(View.INVISIBLE, bar.getVisibility());
		menu(v, R.string.gamemenu1);
		assertFalse(popup().isShowing());
		v.getRootView().findViewById(R.id.gamebutton).performClick();
		assertNull(popupItem(string(R.string.gamemenu6)));

		setting(7, "1");
		PickerShadow.shown = false;
		v = play("a1.woc");
		menu(v, R.string.gamemenu6);
		assertTrue(PickerShadow.shown);
		assertFalse(popup().isShowing());
	}

	/** Completion prompt rule: "вопрос" takes its Russian plural ending for 1, 2..4, 5+ and 11..14. */
	@Test
	public void promptNamesTheWrongCountWithTheRightEnding() throws Exception {
		start();
		int[] n = { 1, 4, 5, 11, 12 };
		String[] end = { "", "а", "ов", "ов", "ов" };
		for (int i = 0; i < n.length; i++) {
			leave("a1.woc", wrongIn(n[i]));
			CrosswordView v = play("a1.woc");
			tap(v, 160, 150);
			tap(v, 160, 150);
			assertNotNull(prompt(n[i], end[i]), popupItem(prompt(n[i], end[i])));
		}
	}

	/** Save rules: a b map is saved under its a name; solved % = right cells * 100 / letter cells; 100 % moves last. */
	@Test
	public void saveRulesForEnglishNamesPercentAndSolvedMaps() throws Exception {
		start();
		String[] a6 = set(right("a6.woc"), 7, 0, '.');
		leave("a6.woc", a6.clone());
		CrosswordView v = play("b6.woc");
		assertTrue(exits(() -> menu(v, R.string.gamemenu5)));
		assertFalse(file("b6.woc").exists());
		assertArrayEquals(a6, Arrays.copyOfRange(lines("a6.woc"), 3, 13));
		assertEquals("Animals_b6.woc_12_97_0", lines("baselist.txt")[5]);

		leave("a1.woc", right("a1.woc"));
		CrosswordView w = play("a1.woc");
		assertTrue(exits(() -> menu(w, R.string.gamemenu5)));
		String[] list = lines("baselist.txt");
		assertEquals(10, list.length);
		assertTrue(list[0], list[0].endsWith("_a2.woc_12_0_0"));
		assertTrue(list[9], list[9].endsWith("_a1.woc_12_100_0"));

		// a list line it cannot read leaves the list as it was
		write("baselist.txt", read("baselist.txt") + "broken_line\n");
		String kept = read("baselist.txt");
		CrosswordView u = play("a2.woc");
		assertTrue(exits(() -> menu(u, R.string.gamemenu5)));
		assertEquals(kept, read("baselist.txt"));
	}
}
