/*
 * A single callback, given the KeyPairExporter it concerns.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

public interface KeyExportListener {

    void onFinished(KeyPairExporter exporter);
}
