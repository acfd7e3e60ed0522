/*
 * Checked exception with no message or fields; only its type carries meaning.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class DuplicateNameException extends Exception {

    DuplicateNameException() {
    }
}
