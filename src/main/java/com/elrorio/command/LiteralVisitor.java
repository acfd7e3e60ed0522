/*
 * Declares the callback through which a visitor receives a ConditionalExpression.
 */
package com.elrorio.command;

public interface LiteralVisitor extends Visitor {
    void visit(ConditionalExpression expression) throws Exception;
}
