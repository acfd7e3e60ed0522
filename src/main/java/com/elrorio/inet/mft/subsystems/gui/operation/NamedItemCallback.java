/*
 * Gets a settings name when a LogSearchTask completes, or its cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamedItemCallback {

    void completed(LogSearchTask logSearchTask, String settingsName);

    void cancelled(LogSearchTask logSearchTask);
}
