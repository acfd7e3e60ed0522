/*
 * Polls server statistics at a fixed interval while the service runs and reports each result or
 * failure to a Listener. actualStart creates a daemon Timer that, after one period, calls
 * requestServer once per period on the timer thread. requestServer reads statistics from the
 * inherited context and passes them, or any Exception, to the listener. actualStop cancels the
 * timer, so it expects a prior start. NullListener ignores every callback, and GuiListener moves
 * callbacks onto the Swing event thread.
 */
package com.elrorio.inet.mft.subsystems.management.service;

import com.elrorio.inet.mft.ServerStatistics;
import com.elrorio.util.Assert;
import com.elrorio.util.Parameters;
import com.elrorio.util.service.AbstractService;

import java.util.Timer;
import java.util.TimerTask;

import javax.swing.SwingUtilities;

public class HeartBeat extends AbstractService<Manager> {

	private final long period;
	private final Listener listener;
	
	private Timer timer;

	public HeartBeat(long period, Listener listener) {
		// The period must be above zero; java.util.Timer also rejects non-positive periods.
		Assert.greater(period, 0L, literals[1]);
		this.period = period;

		Assert.notNull(listener);
		this.listener = listener;
	}

	@Override
	protected void actualStart() throws Exception {
		// A daemon timer thread does not keep the JVM alive on its own; a new Timer is made on
		// each start because a cancelled Timer cannot schedule again.
		timer = new Timer(literals[0], true);
		// Fixed-delay scheduling: with a period of 5000 ms, the first poll runs after 5 s and each
		// later one about 5 s after the previous run started.
		timer.schedule(
			new TimerTask() {
				
				@Override
				public void run() {
					requestServer();		
				}
			}, period, period);
	}

	@Override
	protected void actualStop() {
		// Discards the pending polls but lets a poll that is already running finish; clearing the
		// field lets the next start create a fresh timer.
		timer.cancel();
		timer = null;
	}

	/**
	 * Runs on the timer thread. Catching Exception matters because an exception escaping a
	 * TimerTask kills the Timer, and later polls would stop.
	 */
	private void requestServer() {
		try {
			ServerStatistics serverStatistics = context.getServerStatistics();
			listener.onHeartBeat(this, serverStatistics);
		} catch (Exception e) {
			listener.onError(this, e);
		}
	}

	// Decodes an obfuscated string literal (first step).
	private static char[] decodeToChars(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 0x5b;
		}
		return chars;
	}

	// Decodes an obfuscated string literal (second step).
	private static String decodeString(char[] chars) {
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 75;
					break;
				case 1:
					key = 74;
					break;
				case 2:
					key = 10;
					break;
				case 3:
					key = 87;
					break;
				default:
					key = 91;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}
	
	/**
	 * Called on the timer thread unless wrapped in GuiListener.
	 */
	public static interface Listener {
		
		void onHeartBeat(HeartBeat service, ServerStatistics statistics);
		
		void onError(HeartBeat service, Exception error);
		
	}
	
	public static class NullListener implements Listener {

		public void onHeartBeat(HeartBeat service, ServerStatistics statistics) {
		}

		public void onError(HeartBeat service, Exception error) {
		}
		
	}
	
	/**
	 * Queues each callback with SwingUtilities.invokeLater, so the wrapped listener runs later on
	 * the event dispatch thread and may touch Swing components.
	 */
	public static class GuiListener implements Listener {
		
		private final Listener listener;
		
		public GuiListener(Listener listener) {
			Parameters.assertNotNull(listener);
			this.listener = listener;
		}

		public void onHeartBeat(final HeartBeat service, final ServerStatistics statistics) {
			SwingUtilities.invokeLater(
				new Runnable() {

					public void run() {
						listener.onHeartBeat(service, statistics);
					}
				}
			);
		}
		
		public void onError(final HeartBeat service, final Exception error) {
			SwingUtilities.invokeLater(
				new Runnable() {

					public void run() {
						listener.onError(service, error);
					}
				}
			);
		}
	}

	/**
	 * Index 0 names the timer thread, and index 1 is the message for the period assertion.
	 */
	private static final String[] literals = new String[] {
        decodeString(decodeToChars("")),
        decodeString(decodeToChars(""))
    };
}
