package com.elrorio.inet.mft.subsystems.gui.domain.triggers.actions;

// Loop guard read by the classes of this package.
class ActionFlags {

    static boolean countEvents;
}
