/*
 * Declares the callback through which a visitor receives a ValueEvent.
 */
package com.elrorio.command;

public interface BlockVisitor extends Visitor {
    void visit(ValueEvent event) throws Exception;
}
