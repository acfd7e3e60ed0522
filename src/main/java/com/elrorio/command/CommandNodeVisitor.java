/*
 * Declares the callback through which a visitor receives a CommandNode.
 */
package com.elrorio.command;

public interface CommandNodeVisitor extends Visitor {
    void visit(CommandNode node) throws Exception;
}
