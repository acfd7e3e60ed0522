/*
 * Three callbacks: two take an alias string, and onClosed takes nothing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyActionHandler2 {

    void removeCertificate(String alias);
    void onClosed();
    void removePublicKey(String alias);
}
