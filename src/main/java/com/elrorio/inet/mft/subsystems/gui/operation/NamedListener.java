/*
 * Reports a RunTriggerTask's end: cancelled, or completed with a name string.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamedListener {

    void cancelled(RunTriggerTask task);
    void completed(RunTriggerTask task, String name);
}
