/*
 * Visitor callback for IntegerNode, which the parser builds from an integer argument.
 */
package com.elrorio.command;

public interface IntegerVisitor extends Visitor {
    void visit(IntegerNode node) throws Exception;
}
