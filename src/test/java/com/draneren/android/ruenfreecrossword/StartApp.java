/*
 * Writes to standard output only and asserts nothing, so the run passes unless a step throws.
 * start resolves the package's launch intent to an activity class, creates and shows that
 * activity, and runs the main looper before dumping. print then walks the window's view tree depth
 * first, indenting each child two spaces deeper than its parent, and start ends by listing each
 * file in the files directory with its byte length.
 */
package com.draneren.android.ruenfreecrossword;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Starts the app on its host (not a test: the README's start command runs it alone). It launches
 * the manifest's launcher activity under Robolectric, lets the main menu draw and prints what the
 * screen holds and the files the first start wrote.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
	@Test
	public void start() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		// The class name comes from the launch intent's component, so no activity class is fixed
		// here. asSubclass throws ClassCastException if that class is not an Activity.
		Class<? extends Activity> launcher =
				Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
		Activity activity = Robolectric.buildActivity(launcher, launch).setup().visible().get();
		// Runs main-looper tasks posted with delays of up to 500 ms, so work scheduled after setup
		// is done before anything is printed.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		System.out.println("Started " + launcher.getName());
		print(activity.getWindow().getDecorView(), "");
		System.out.println("Files the first start wrote:");
		File[] files = app.getFilesDir().listFiles();
		// File orders by pathname, and every entry shares one directory, so this sorts them by
		// file name.
		java.util.Arrays.sort(files);
		for (File f : files)
			System.out.println("  " + f.getName() + " (" + f.length() + " bytes)");
	}

	private static void print(View v, String indent) {
		// A view with no id prints as "-". Otherwise its resource entry name is used, such as
		// mainlayout.
		String id = v.getId() == View.NO_ID ? "-" : v.getResources().getResourceEntryName(v.getId());
		String text = v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "";
		String background = v.getBackground() == null ? "" : " background " + v.getBackground().getClass().getSimpleName()
				+ " " + v.getBackground().getIntrinsicWidth() + "x" + v.getBackground().getIntrinsicHeight();
		// INVISIBLE and GONE both print as " hidden"; only VISIBLE adds nothing.
		System.out.println(indent + id + " " + v.getClass().getName() + " " + v.getWidth() + "x" + v.getHeight()
				+ (v.getVisibility() == View.VISIBLE ? "" : " hidden") + text + background);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				print(((ViewGroup) v).getChildAt(i), indent + "  ");
	}
}
