package com.elrorio.util.gui.tools.longtask;

/**
 * Receives the progress of a long task.
 */
public interface ProgressListener {

    /**
     * @param percent progress from 0 to 100
     */
    void setProgress(int percent);
}
