/*
 * Called from KeyManagerFrame: onSubmit for OK, onCancel for Cancel or the close box.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerActionHandler {

    void onSubmit(KeyManagerFrame frame);
    void onCancel(KeyManagerFrame frame);
}
