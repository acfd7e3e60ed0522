/*
 * Declares the callback through which a visitor receives a LocalMkdirNode.
 */
package com.elrorio.command;

public interface UserNodeVisitor extends Visitor {
    void visit(LocalMkdirNode node) throws Exception;
}
