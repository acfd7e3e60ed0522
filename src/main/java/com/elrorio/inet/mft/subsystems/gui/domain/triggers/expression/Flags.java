/*
 * Checked exception carrying a name as its message, together with a cause.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.triggers.expression;

class Flags extends Exception {

    Flags(String name, Throwable cause) {
        super(name, cause);
    }
}
