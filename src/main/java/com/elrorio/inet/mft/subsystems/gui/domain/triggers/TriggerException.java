package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class TriggerException extends Exception {

    final ServiceConfig config;

    TriggerException(final ServiceConfig config) {
        super();
        this.config = config;
    }

}
