/*
 * Listener with a single no-argument onCancel callback; nothing else is passed back to it.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.settings.uiconfiguration;

public interface ErrorDialogListener {

    void onCancel();
}
