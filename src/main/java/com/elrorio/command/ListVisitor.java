/*
 * Declares the callback through which a visitor receives a UserNode.
 */
package com.elrorio.command;

public interface ListVisitor extends Visitor {
    void visit(UserNode node) throws Exception;
}
