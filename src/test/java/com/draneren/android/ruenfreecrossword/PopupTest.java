package com.draneren.android.ruenfreecrossword;

import static com.draneren.android.ruenfreecrossword.AppDriver.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** More maps and exit, and the QuickAction popups they show. */
@RunWith(RobolectricTestRunner.class)
public class PopupTest {
	private static final String STORE = "market://details?id=com.draneren.android.ruencrossword";

	/** The game-choice menu of a fresh start, with the more-maps popup opened by band 4. */
	private static Crossword moreMaps() {
		Crossword c = start();
		band(c, 1);
		band(c, 4);
		assertTrue(popup().isShowing());
		return c;
	}

	/** The popup's rows, in the order they were added. */
	private static ViewGroup rows() {
		return (ViewGroup) popup().getContentView().findViewById(R.id.tracks);
	}

	private static void assertStore(Intent i) {
		assertNotNull("no intent started", i);
		assertEquals(Intent.ACTION_VIEW, i.getAction());
		assertEquals(STORE, i.getDataString());
	}

	/** More maps: band 4 of the game-choice menu shows the offer; close hides it, the link opens the store and ends the screen. */
	@Test
	public void moreMapsOffersTheFullVersion() {
		Crossword c = moreMaps();
		assertNotNull(popupItem(string(R.string.free2)));
		assertNotNull(popupItem(string(R.string.free1)));
		popupItem(string(R.string.free5)).performClick();
		assertFalse(popup().isShowing());
		assertFalse(c.isFinishing());

		band(c, 4);
		assertTrue(popup().isShowing());
		popupItem(string(R.string.free3)).performClick();
		assertStore(shadowOf(c).getNextStartedActivity());
		assertTrue(c.isFinishing());
	}

	/** More maps without a store app: the link shows the free4 toast and the menu stays. */
	@Test
	public void moreMapsWithoutAStoreToastsAndStays() {
		shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
		Crossword c = moreMaps();
		popupItem(string(R.string.free3)).performClick();
		assertEquals(string(R.string.free4), ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
		assertTrue(popup().isShowing());
	}

	/** Exit: band 5 prompts for a rating; close ends, the link writes `review`, opens the store and ends; then band 5 ends at once. */
	@Test
	public void exitPromptsForARatingOnce() {
		Crossword c = start();
		band(c, 5);
		assertTrue(popup().isShowing());
		assertNotNull(popupItem(string(R.string.sendmarket1)));
		assertNotNull(popupItem(string(R.string.sendmarket2)));
		assertTrue(exits(() -> popupItem(string(R.string.sendmarket4)).performClick()));
		assertFalse(file("review").exists());

		Crossword c2 = start();
		band(c2, 5);
		assertTrue(exits(() -> popupItem(string(R.string.sendmarket3)).performClick()));
		assertTrue(file("review").exists());
		assertStore(shadowOf(c2).getNextStartedActivity());

		Crossword c3 = start();
		Object prompt = popup();
		assertTrue(exits(() -> band(c3, 5)));
		assertSame(prompt, popup());
	}

	/** Popups: rows keep the order added, the divider shows twice as icon-only rows, the skin sets the background, non-clickable rows do nothing. */
	@Test
	public void popupRowsFollowTheItemsAndTheSkin() throws Exception {
		start();
		write("setting.dat", "1\n \n0\n \n0\n0\n0\n");
		Crossword c = moreMaps();
		assertEquals(R.drawable.popupg, shadowOf(popup().getBackground()).getCreatedFromResId());

		ViewGroup t = rows();
		String[] titles = { string(R.string.free2), null, string(R.string.free1), string(R.string.free3), null,
				string(R.string.free5) };
		assertEquals(titles.length, t.getChildCount());
		for (int i = 0; i < titles.length; i++) {
			View row = t.getChildAt(i);
			TextView title = row.findViewById(R.id.title);
			ImageView icon = row.findViewById(R.id.icon);
			if (titles[i] == null) {
				assertEquals("row " + i, View.GONE, title.getVisibility());
				assertEquals("row " + i, View.VISIBLE, icon.getVisibility());
				assertEquals(R.drawable.greendiv, shadowOf(icon.getDrawable()).getCreatedFromResId());
				assertFalse(row.isClickable());
			} else {
				assertEquals("row " + i, titles[i], title.getText().toString());
				assertEquals("row " + i, View.VISIBLE, title.getVisibility());
			}
		}
		assertEquals(R.drawable.icon, shadowOf(((ImageView) t.getChildAt(0).findViewById(R.id.icon)).getDrawable())
				.getCreatedFromResId());

		for (String s : new String[] { string(R.string.free2), string(R.string.free1) }) {
			assertFalse(s, popupItem(s).performClick());
			assertTrue(popup().isShowing());
		}
		assertNull(shadowOf(c).getNextStartedActivity());
		assertNull(ShadowToast.getTextOfLatestToast());
		assertFalse(c.isFinishing());
	}
}
