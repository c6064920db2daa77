/*
 * Either polls a condition while draining the main looper, or waits for a worker to queue UI work;
 * both give up after 15 seconds.
 */
package com.example;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowLooper;

/** The screens ask the backend from worker threads and answer through a Handler: run the main looper until that is done. */
public final class Wait {

	public static void until(BooleanSupplier condition) {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			// Running everything due first lets replies already posted by workers reach the screen
			// before the condition is checked.
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("timed out waiting");
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	/** Runs what is due, then waits, without running it, until a worker has posted to the UI thread. */
	public static void posted() {
		ShadowLooper ui = shadowOf(Looper.getMainLooper());
		ui.idle();
		long end = System.currentTimeMillis() + 15000;
		// Ends as soon as something is queued, or silently after 15 seconds of 10 ms steps;
		// nothing queued is ever run here.
		while (ui.isIdle() && System.currentTimeMillis() < end) {
			LockSupport.parkNanos(10000000);
		}
	}

	private Wait() {
	}
}
