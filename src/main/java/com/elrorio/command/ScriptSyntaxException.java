/*
 * Script failure caused by bad syntax; callers that catch ScriptRunException also receive it.
 */
package com.elrorio.command;

public class ScriptSyntaxException extends ScriptRunException {

    public ScriptSyntaxException(String message) {
        super(message);
    }
}
