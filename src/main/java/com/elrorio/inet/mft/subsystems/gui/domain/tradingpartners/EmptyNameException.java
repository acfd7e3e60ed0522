/*
 * Checked exception with no message or cause, built only through its no-argument constructor.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class EmptyNameException extends Exception {

    EmptyNameException() {
    }
}
