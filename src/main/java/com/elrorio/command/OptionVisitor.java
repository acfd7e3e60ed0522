/*
 * Declares the callback through which a visitor receives a BooleanExpression.
 */
package com.elrorio.command;

public interface OptionVisitor extends Visitor {
    void visit(BooleanExpression expression) throws Exception;
}
