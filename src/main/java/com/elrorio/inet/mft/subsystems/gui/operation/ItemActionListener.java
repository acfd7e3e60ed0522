/*
 * Callback pair for a KickUserTask: onCompleted and onCancelled each receive only the task.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface ItemActionListener {

    void onCompleted(KickUserTask task);
    void onCancelled(KickUserTask task);

}
