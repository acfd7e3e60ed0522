/*
 * Callback for a GroupAccountsTask: it gets the resulting names, or is told of cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface NamesOperationListener {
    void completed(GroupAccountsTask task, String[] names);

    void cancelled(GroupAccountsTask task);
}
