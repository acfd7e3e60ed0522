/*
 * Checked exception carrying no message or cause; callers must catch or declare it.
 */
package com.elrorio.inet.mft.subsystems.gui.vfs;

class RuleLoadException extends Exception {

    RuleLoadException() {
    }

}
