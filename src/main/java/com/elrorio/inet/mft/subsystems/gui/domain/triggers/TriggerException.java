/*
 * Checked exception that carries a TriggerProcessor in config and has no message or cause.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers;

class TriggerException extends Exception {

    final TriggerProcessor config;

    TriggerException(final TriggerProcessor config) {
        super();
        this.config = config;
    }

}
