/*
 * Declares the callback through which a visitor receives a PairNode.
 */
package com.elrorio.command;

public interface PairNodeVisitor extends Visitor {
    void visit(PairNode node) throws Exception;
}
