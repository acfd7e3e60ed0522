/*
 * Declares the callback through which a visitor receives a TextExpression.
 */
package com.elrorio.command;

public interface KeyVisitor extends Visitor {
    void visit(TextExpression expression) throws Exception;
}
