/*
 * Declares the callback through which a visitor receives an ArgNode.
 */
package com.elrorio.command;

public interface ArgVisitor extends Visitor {
    void visit(ArgNode node) throws Exception;
}
