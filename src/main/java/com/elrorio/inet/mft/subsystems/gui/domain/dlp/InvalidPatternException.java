/*
 * Checked exception with no message or cause; only its type carries meaning.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.dlp;

class InvalidPatternException extends Exception {

    InvalidPatternException() {
    }
}
