package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

// Loop guard read by the classes of this package.
class DlpFlags {

    static int flag;
}
