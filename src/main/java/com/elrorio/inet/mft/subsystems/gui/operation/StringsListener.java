/*
 * Reports a DbDriversSetTask's end: completed with an array of names, or cancelled.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface StringsListener {

    void completed(DbDriversSetTask task, String[] names);
    void cancelled(DbDriversSetTask task);
}
