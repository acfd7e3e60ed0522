/*
 * Declares visit overloads for EmptyNode and GroupNode, picked by static argument type.
 */
package com.elrorio.command;

public interface GroupVisitor extends Visitor {
    void visit(EmptyNode node) throws Exception;
    void visit(GroupNode node) throws Exception;
}
