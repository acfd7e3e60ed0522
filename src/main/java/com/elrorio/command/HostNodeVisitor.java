/*
 * Declares the callback through which a visitor receives a LocalCdNode.
 */
package com.elrorio.command;

public interface HostNodeVisitor extends Visitor {
    void visit(LocalCdNode node) throws Exception;
}
