/*
 * Checked, package-private exception that can only be built with a message.
 */
package com.elrorio.inet;

class ProtocolException extends Exception {

    private ProtocolException() {
    }

    ProtocolException(String message) {
        super(message);
    }

}
