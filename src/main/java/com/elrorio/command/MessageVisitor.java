/*
 * Declares the callback through which a visitor receives an ExpressionNode.
 */
package com.elrorio.command;

public interface MessageVisitor extends Visitor {
    void visit(ExpressionNode node) throws Exception;
}
