package com.elrorio.inet.mft.subsystems.gui.domain.urlbranding;

class DialogWindowListener2 extends Exception {

    private DialogWindowListener2() {
    }

    DialogWindowListener2(Object ignore) {
        this();
    }
}
