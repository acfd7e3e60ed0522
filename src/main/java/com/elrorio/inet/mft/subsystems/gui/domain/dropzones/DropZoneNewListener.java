/*
 * Callback through which an AddDropZonePresenter reports either a stored DropZoneDescriptor or a
 * cancellation.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface DropZoneNewListener {

    void onStored(AddDropZonePresenter presenter, DropZoneDescriptor zone);

    void onCancelled(AddDropZonePresenter presenter);
}
