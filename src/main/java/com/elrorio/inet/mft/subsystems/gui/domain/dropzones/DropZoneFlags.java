package com.elrorio.inet.mft.subsystems.gui.domain.dropzones;

// Loop guard read by the classes of this package.
class DropZoneFlags {

    static int mode;
}
