/*
 * Callback for an OpenServiceTask: it is told of completion or of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface TaskListener {
    void completed(OpenServiceTask task);

    void cancelled(OpenServiceTask task);
}
