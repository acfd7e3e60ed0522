/*
 * Callback pair for DeleteDomainTask: a string result on completion, or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

public interface DeleteDomainListener {
    void onCompleted(DeleteDomainTask backgroundTask, String result);
    void onCancelled(DeleteDomainTask backgroundTask);
}
