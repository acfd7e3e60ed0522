/*
 * Callback through which an EditDropZonePresenter reports either a stored DropZoneDescriptor or a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface DropZoneDeleteListener {

    void onStored(EditDropZonePresenter presenter, DropZoneDescriptor zone);

    void onCancelled(EditDropZonePresenter presenter);
}
