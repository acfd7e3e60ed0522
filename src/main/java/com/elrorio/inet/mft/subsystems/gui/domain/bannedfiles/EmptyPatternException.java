/*
 * A checked exception with no message, visible only within this package.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

class EmptyPatternException extends Exception {

    EmptyPatternException() {
    }
}
