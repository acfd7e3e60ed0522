/*
 * Callbacks from a DocumentViewerConfigTask that deliver a changed DocumentViewerConfiguration or
 * report it cleared.
 */
package com.elrorio.inet.mft.subsystems.gui.operation;

import com.elrorio.inet.mft.DocumentViewerConfiguration;

public interface DocumentViewerListener {

    void onViewerChanged(DocumentViewerConfigTask source, DocumentViewerConfiguration config);
    void onViewerCleared(DocumentViewerConfigTask source);

}
