/*
 * Checked exception without message or cause; the type alone identifies the failure for callers.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class RuleValidationException extends Exception {

    RuleValidationException() {
    }

}
