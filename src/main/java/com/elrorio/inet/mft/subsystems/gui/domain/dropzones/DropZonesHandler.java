/*
 * Handler a DropZonesView calls for new, edit, copy and delete requests. Edit also passes the
 * zone's index, and describeZone turns a zone name into a String.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

import com.elrorio.inet.mft.DropZoneDescriptor;

public interface DropZonesHandler {

    void onNew(DropZonesView view);

    void onEdit(DropZonesView view, DropZoneDescriptor zone, int index);

    void onCopy(DropZonesView view, DropZoneDescriptor zone);

    void onDelete(DropZonesView view, DropZoneDescriptor zone);

    String describeZone(String zoneName);
}
