/*
 * Visitor extension with one callback for NegationNode, which may throw any Exception.
 */
package com.elrorio.command;

public interface NegationVisitor extends Visitor {

    void visit(NegationNode node) throws Exception;
}
