/*
 * Checked exception carrying no message; its package constructor ignores the argument it receives.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.authentication.ldapquery;

class NoTemplateException extends Exception {

    private NoTemplateException() {
    }

    NoTemplateException(Object ignore) {
        this();
    }
}
