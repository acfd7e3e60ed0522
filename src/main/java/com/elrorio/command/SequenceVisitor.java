/*
 * Declares the callback through which a visitor receives a TextEvent.
 */
package com.elrorio.command;

public interface SequenceVisitor extends Visitor {
    void visit(TextEvent event) throws Exception;
}
