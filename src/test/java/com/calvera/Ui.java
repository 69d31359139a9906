package com.calvera;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

/** What the tests and the start do as a user and as the host: wait, follow, read the screen. */
public final class Ui {
	private Ui() {
	}

	/** Runs the main looper until the condition holds (the app's requests run on real threads). */
	public static void until(Callable<Boolean> condition) {
		long deadline = System.currentTimeMillis() + 15000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > deadline) {
					throw new AssertionError("timed out waiting; screen shows " + ShadowToast.getTextOfLatestToast());
				}
				shadowOf(Looper.getMainLooper()).idle();
				Thread.sleep(20);
			}
		} catch (AssertionError e) {
			throw e;
		} catch (Exception e) {
			throw new AssertionError(e);
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Lets posted work and running requests finish for a while. */
	public static void settle(long millis) {
		long end = System.currentTimeMillis() + millis;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return;
			}
		}
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Starts the activity that {@code from} asked for, as Android would; null if it asked for none. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Activity from) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null) {
			intent = shadowOf(from.getApplication()).getNextStartedActivity();
		}
		if (intent == null) {
			return null;
		}
		try {
			Class<T> type = (Class<T>) Class.forName(intent.getComponent().getClassName());
			T next = Robolectric.buildActivity(type, intent).setup().get();
			shadowOf(Looper.getMainLooper()).idle();
			return next;
		} catch (ClassNotFoundException e) {
			throw new AssertionError(e);
		}
	}

	/** Clicks the view with that id that the user can see (pages of a pager may hold hidden twins). */
	public static void click(Activity activity, int id) {
		View view = shown(activity.getWindow().getDecorView(), id);
		if (view == null) {
			throw new AssertionError("no visible view " + activity.getResources().getResourceEntryName(id));
		}
		view.performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The view with that id that is shown on screen, or null. */
	public static View shown(View view, int id) {
		if (!view.isShown()) {
			return null;
		}
		if (view.getId() == id) {
			return view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				View found = shown(group.getChildAt(i), id);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** The texts of the visible TextViews (buttons and fields too) under the view. */
	public static List<String> texts(View view) {
		List<String> out = new ArrayList<String>();
		collect(view, out);
		return out;
	}

	private static void collect(View view, List<String> out) {
		if (view.getVisibility() != View.VISIBLE) {
			return;
		}
		if (view instanceof TextView) {
			CharSequence text = ((TextView) view).getText();
			if (text != null && text.toString().trim().length() > 0) {
				out.add(text.toString().trim());
			}
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collect(group.getChildAt(i), out);
			}
		}
	}

	public static List<String> texts(Activity activity) {
		return texts(activity.getWindow().getDecorView());
	}

	/** Whether a receiver for this action is registered, and registered not exported (other apps can't reach it). */
	public static boolean onlyTheAppReaches(String action) {
		boolean found = false;
		for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
			if (w.intentFilter.hasAction(action)) {
				found = true;
				if ((w.flags & Context.RECEIVER_NOT_EXPORTED) == 0) {
					return false;
				}
			}
		}
		return found;
	}
}
