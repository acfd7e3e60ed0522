/*
 * Keeps the files and interval for a WatcherThread; start() launches a worker only while the
 * started flag is clear, checked under the object lock, and stop() just clears that flag.
 */
package com.elrorio;

import java.io.File;

public class FileWatcher
{
	File[] files;
	int interval;
	boolean started = false;
	private WatcherThread worker;

	public FileWatcher(File[] filesToWatch, int intervalSec) {
		files = filesToWatch;
		interval = intervalSec;
	}

	public void start() {
		synchronized (this) {
			if (!started) {
				started = true;
				worker = new WatcherThread(this);
				worker.start();
			}
		}
	}

	public void stop() {
		started = false;
	}

}
