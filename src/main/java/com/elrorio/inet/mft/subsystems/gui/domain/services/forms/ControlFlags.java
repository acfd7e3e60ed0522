package com.elrorio.inet.mft.subsystems.gui.domain.services.forms;

// Loop guard read by the classes of this package.
class ControlFlags {

    static int mode;
}
