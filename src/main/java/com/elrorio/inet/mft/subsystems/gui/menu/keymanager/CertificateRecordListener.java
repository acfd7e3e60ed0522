/*
 * Callback told by a PublicKeyExporter that its export has finished.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface CertificateRecordListener {

    void exportFinished(PublicKeyExporter exporter);
}
