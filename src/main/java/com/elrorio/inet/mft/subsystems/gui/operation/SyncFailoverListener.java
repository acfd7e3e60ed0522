package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.management.common.FailoverServiceConfiguration;

/**
 * Receives the outcome of a SyncFailoverTask: the failover configuration, or cancellation.
 */
public interface SyncFailoverListener {
    void onCompleted(SyncFailoverTask backgroundTask, FailoverServiceConfiguration result);
    void onCancelled(SyncFailoverTask backgroundTask);
}
