/*
 * Declares the callback through which a visitor receives a PortNode.
 */
package com.elrorio.command;

public interface PortNodeVisitor extends Visitor {
    void visit(PortNode node) throws Exception;
}
