/*
 * Called from KeyManagerContext: submit for OK, cancel for Cancel or closing the window.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyManagerViewListener {

    void submit(KeyManagerContext context);
    void cancel(KeyManagerContext context);
}
