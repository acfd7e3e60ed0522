/*
 * Callbacks telling a listener that a PgpKeyExportController finished or cancelled signing.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyRingListener2 {

    public void onSigningCompleted(PgpKeyExportController source);

    public void onSigningCancelled(PgpKeyExportController source);

}
