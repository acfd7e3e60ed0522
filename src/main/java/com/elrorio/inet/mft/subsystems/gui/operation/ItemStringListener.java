/*
 * Callback pair: onCompleted receives a LogSearchDeleteTask with a String, and onCancelled
 * receives only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ItemStringListener {

    void onCompleted(LogSearchDeleteTask task, String item);
    void onCancelled(LogSearchDeleteTask task);

}
