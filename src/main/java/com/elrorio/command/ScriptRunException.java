/*
 * Checked failure raised while running a script; it carries either a message or a cause.
 */
package com.elrorio.command;

public class ScriptRunException extends Exception {

    public ScriptRunException(String message) {
        super(message);
    }

    public ScriptRunException(Throwable cause) {
        super(cause);
    }
}
