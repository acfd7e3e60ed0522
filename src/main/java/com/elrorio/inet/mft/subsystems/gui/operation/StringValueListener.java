/*
 * Receives a LogSearchResultTask's outcome through onCompleted2 as a String, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StringValueListener {
    void onCompleted2(LogSearchResultTask task, String value);

    void onCancelled(LogSearchResultTask task);
}
