/*
 * Checked exception without a message; the package-private constructor ignores its argument and
 * delegates to the private no-argument one.
 */
package com.elrorio.inet.mft.subsystems.gui.domain.tradingpartners;

class ValidationException extends Exception {

    private ValidationException() {
    }

    ValidationException(Object ignore) {
        this();
    }
}
