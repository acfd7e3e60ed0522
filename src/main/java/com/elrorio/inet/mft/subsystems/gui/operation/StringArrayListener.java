/*
 * Receives a SetGroupAccountsTask's outcome: a String array, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StringArrayListener {
    void onCompleted(SetGroupAccountsTask task, String[] value);

    void onCancelled(SetGroupAccountsTask task);
}
