/*
 * Reduces domain statistics to one state: STOPPED when not running, whatever the paused flag says;
 * otherwise PAUSED or RUNNING.
 */
package com.elrorio.inet.mft.subsystems.gui;

import com.elrorio.inet.mft.DomainStatistics;

public enum DomainState {

    RUNNING,
    PAUSED,
    STOPPED;

    public static DomainState stateFor(DomainStatistics statistics) {
        if (!statistics.isRunning()) {
            return STOPPED;
        }
        return statistics.isPaused() ? PAUSED : RUNNING;
    }
}
