/*
 * Receives a KeyUsageCheckTask's result, a name and its flag, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface FlaggedNameListener {
    void onCompleted(KeyUsageCheckTask task, String name, boolean flagged);

    void onCancelled(KeyUsageCheckTask task);
}
