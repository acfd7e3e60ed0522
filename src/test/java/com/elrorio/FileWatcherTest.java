package com.elrorio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;

import org.junit.Test;

public class FileWatcherTest {

    private static int watcherThreads() {
        int count = 0;
        for (Thread thread : Thread.getAllStackTraces().keySet()) {
            if (thread instanceof WatcherThread && thread.isAlive()) {
                count++;
            }
        }
        return count;
    }

    @Test
    public void startingTwiceStartsOneWatcher() throws Exception {
        FileWatcher watcher = new FileWatcher(new File[] { new File("watched.txt") }, 1);
        int before = watcherThreads();
        // holding the watcher keeps its thread from running before the second start
        synchronized (watcher) {
            watcher.start();
            assertTrue(watcher.started);
            watcher.start();
            assertEquals(before + 1, watcherThreads());
        }
        watcher.stop();
    }
}
