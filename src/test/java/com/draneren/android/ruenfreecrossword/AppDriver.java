package com.draneren.android.ruenfreecrossword;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Permission;
import java.time.Duration;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Drives the app as a person would: starts it, taps menu bands, follows started screens. */
final class AppDriver {
	private AppDriver() {
	}

	static Context app() {
		return RuntimeEnvironment.getApplication();
	}

	static void idle(long millis) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
	}

	static <T extends Activity> T launch(Class<T> cls, Intent intent) {
		return held(cls, intent).get();
	}

	/** Launches like launch(), keeping the controller so a test can destroy the screen. */
	static <T extends Activity> ActivityController<T> held(Class<T> cls, Intent intent) {
		ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup().visible();
		idle(300);
		return c;
	}

	/** The app's own start: the launcher activity with no extras. */
	static Crossword start() {
		return launch(Crossword.class, new Intent(app(), Crossword.class));
	}

	/** What MainForm drew into the menu picture, as the legacy graphics mode records it. */
	static String picture(Crossword c) {
		View ll = c.findViewById(R.id.mainlayout);
		return shadowOf(((BitmapDrawable) ll.getBackground()).getBitmap()).getDescription();
	}

	/** Whether the handler in field `name` (declared by `cls`) of `owner` still has a tick queued. */
	static boolean ticking(Object owner, Class<?> cls, String name) throws Exception {
		Field f = cls.getDeclaredField(name);
		f.setAccessible(true);
		return ((Handler) f.get(owner)).hasMessages(0);
	}

	/** The screen that `from` started, launched with the intent it sent. */
	static <T extends Activity> T follow(Activity from, Class<T> cls) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertNotNull("no screen started", next);
		assertEquals(cls.getName(), next.getComponent().getClassName());
		return launch(cls, next);
	}

	static File file(String name) {
		return new File(app().getFilesDir(), name);
	}

	static String read(String name) throws Exception {
		return new String(Files.readAllBytes(file(name).toPath()), StandardCharsets.UTF_8);
	}

	static void write(String name, String text) throws Exception {
		Files.write(file(name).toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	static String[] lines(String name) throws Exception {
		return read(name).split("\n");
	}

	/** Rewrites line n (1..7) of setting.dat, as the app would have stored it. */
	static void setting(int n, String value) throws Exception {
		String[] s = lines("setting.dat");
		s[n - 1] = value;
		write("setting.dat", String.join("\n", s) + "\n");
	}

	/** Tap on a view at (x, y) in its own coordinates: down, then up. */
	static void tap(View v, float x, float y) {
		long t = SystemClock.uptimeMillis();
		MotionEvent down = MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0);
		MotionEvent up = MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0);
		v.dispatchTouchEvent(down);
		v.dispatchTouchEvent(up);
		idle(100);
	}

	/** Tap in the middle of menu band n (1..5) of the main picture. */
	static void band(Crossword c, int n) {
		View ll = c.findViewById(R.id.mainlayout);
		float y = ll.getHeight() * (200f + 60f * (n - 1) + 30f) / 512f;
		tap(c.getWindow().getDecorView(), ll.getWidth() / 2f, y);
	}

	/** Opens the map `name` the way a player continues it: stored as last map, then band 1 twice. */
	static CrosswordView play(String name) throws Exception {
		start();
		setting(2, name);
		Crossword c = start();
		band(c, 1);
		band(c, 1);
		idle(1500);
		return (CrosswordView) c.findViewById(R.id.crossword);
	}

	/** Tap on the centre of map cell (col, row) where it is on the screen now; the map then moves. */
	static void tapCell(CrosswordView v, int col, int row) {
		double cell = 54.0 / v.getScale();
		tap(v, (float) ((col + 0.5) * cell - v.MX), (float) ((row + 0.5) * cell - v.MY));
		idle(2000);
	}

	private static final String[] RU = { "йцукенгшщзх", "фывапролджэ", "ъячсмитьбю." };
	private static final double[] RU_KEYS = { 0, .0875, .1791667, .2708333, .3625, .4541667, .5458333, .6375,
			.7291667, .8208333, .9125, 1 };
	private static final String[] EN = { "qwertyuiop", "asdfghjkl", "zxcvbnm." };
	private static final double[] EN_TOP = { 0, .0979, .197917, .3, .397916667, .497916667, .597916667, .7,
			.797916667, .897916667, 1 };
	private static final double[] EN_MID = { 0, .11041, .22083, .33125, .4416, .55416, .667, .777083333, .8875, 1 };
	private static final double[] EN_LOW = { 0, .11041, .22083, .33125, .4416, .55416, .667, .777083333, 1 };

	/** Taps the drawn keyboard's key for ch ('.' is the step-back key). */
	static void key(CrosswordView v, char ch) {
		String[] rows = v.langRu ? RU : EN;
		for (int r = 0; r < 3; r++) {
			int k = rows[r].indexOf(ch);
			if (k < 0)
				continue;
			double[] b = v.langRu ? RU_KEYS : r == 0 ? EN_TOP : r == 1 ? EN_MID : EN_LOW;
			float top = v.getkeyboardheight();
			tap(v, (float) ((b[k] + b[k + 1]) / 2 * v.getSW()), top + (v.getSH() - top) * (2 * r + 1) / 6f);
			return;
		}
		throw new IllegalArgumentException("no key " + ch);
	}

	/** The player's letters as the view holds them, one string a row (saved through SaveBase). */
	static String[] letters(CrosswordView v) throws Exception {
		v.SaveBase("probe.woc");
		String[] s = lines("probe.woc");
		int h = Integer.parseInt(s[1]);
		String[] rows = new String[h];
		System.arraycopy(s, 3, rows, 0, h);
		return rows;
	}

	static PopupWindow popup() {
		return shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
	}

	/** The popup row whose title is `title`, or null. */
	static View popupItem(String title) {
		return find(popup().getContentView(), title);
	}

	static String string(int id) {
		return app().getString(id);
	}

	private static View find(View v, String title) {
		if (v instanceof TextView && title.equals(((TextView) v).getText().toString()))
			return (View) v.getParent();
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
				View f = find(((ViewGroup) v).getChildAt(i), title);
				if (f != null)
					return f;
			}
		return null;
	}

	/** Runs r and tells whether it ended the process (System.exit), which is trapped. */
	@SuppressWarnings("removal")
	static boolean exits(Runnable r) {
		SecurityManager old = System.getSecurityManager();
		System.setSecurityManager(new SecurityManager() {
			@Override
			public void checkExit(int status) {
				throw new ExitTrapped();
			}

			@Override
			public void checkPermission(Permission perm) {
			}

			@Override
			public void checkPermission(Permission perm, Object context) {
			}
		});
		try {
			r.run();
			idle(100);
			return false;
		} catch (ExitTrapped e) {
			return true;
		} finally {
			System.setSecurityManager(old);
		}
	}

	static final class ExitTrapped extends SecurityException {
	}
}
