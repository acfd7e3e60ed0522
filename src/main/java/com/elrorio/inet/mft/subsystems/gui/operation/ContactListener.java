/*
 * Callback pair through which a DeleteContactTask reports the affected contact or a cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.Contact;

public interface ContactListener {
    void onCompleted(DeleteContactTask backgroundTask, Contact contact);
    void onCancelled(DeleteContactTask backgroundTask);
}
