/*
 * Checked exception raised when a pattern already exists in the rule list; it carries no message.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.bannedfiles;

class DuplicateRuleException
    extends Exception {

    private DuplicateRuleException() {
    }

    DuplicateRuleException(PrivateConstructorMarker marker) {
        this();
    }

}
