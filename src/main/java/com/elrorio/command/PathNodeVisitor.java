/*
 * Declares the callback through which a visitor receives a LocalDeleteNode.
 */
package com.elrorio.command;

public interface PathNodeVisitor extends Visitor {
    void visit(LocalDeleteNode node) throws Exception;
}
