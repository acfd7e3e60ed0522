/*
 * A visitor hook that applies a ConditionEvent's value as the debug mode.
 */
package com.elrorio.command;

public interface DebugModeHandler extends Visitor {

    void setDebugMode(ConditionEvent node) throws Exception;
}
