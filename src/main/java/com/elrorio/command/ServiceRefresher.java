/*
 * Visitor callback for TimeoutNode, which the parser builds for kind 45 from an integer.
 */
package com.elrorio.command;

public interface ServiceRefresher extends Visitor {
    void visit(TimeoutNode node) throws Exception;
}
