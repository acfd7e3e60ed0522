/*
 * Declares the callback through which a visitor receives a StringNode.
 */
package com.elrorio.command;

public interface TokenVisitor extends Visitor {
    void visit(StringNode node) throws Exception;
}
