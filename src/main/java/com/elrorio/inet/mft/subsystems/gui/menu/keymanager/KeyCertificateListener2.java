/*
 * One callback, given the PgpKeyRingExporter it concerns.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyCertificateListener2 {

    void exportFinished(PgpKeyRingExporter exporter);
}
