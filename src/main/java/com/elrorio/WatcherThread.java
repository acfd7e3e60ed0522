package com.elrorio;

import java.io.File;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;

/**
 * Thread of a {@link FileWatcher}: looks at the watched files every interval while the watcher is started and
 * remembers when each was last modified.
 */
public class WatcherThread extends Thread {

    private final FileWatcher watcher;
    private final Map<File, Long> modified = Collections.synchronizedMap(new HashMap<File, Long>());

    public WatcherThread(FileWatcher watcher) {
        this.watcher = watcher;
        setDaemon(true);
    }

    public void run() {
        synchronized (watcher) {
            watcher.started = true;
        }
        while (watcher.started) {
            for (File file : watcher.files) {
                modified.put(file, file.exists() ? file.lastModified() : -1L);
            }
            try {
                Thread.sleep(watcher.interval * 1000L);
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    /**
     * @return the last modification time seen of the file (-1 where it did not exist), or null if not seen yet
     */
    public Long getLastModified(File file) {
        return modified.get(file);
    }
}
