/*
 * Callback for the outcome of delete and enable confirmations. Only the confirmed outcomes carry
 * the affected DropZoneDescriptor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface ConfirmCallback {

    void deleteConfirmed(DropZoneDescriptor zone);

    void deleteCancelled();

    void enableConfirmed(DropZoneDescriptor zone);

    void enableCancelled();
}
