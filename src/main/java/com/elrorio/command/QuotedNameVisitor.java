/*
 * Visitor extension with one callback for SetNode, which may throw any Exception.
 */
package com.elrorio.command;

public interface QuotedNameVisitor extends Visitor {

    void visit(SetNode node) throws Exception;
}
