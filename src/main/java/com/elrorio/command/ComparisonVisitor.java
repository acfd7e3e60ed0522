/*
 * Visitor callback invoked by ComparisonNode.accept, which passes the node itself so the visitor
 * can reach both operands.
 */
package com.elrorio.command;

public interface ComparisonVisitor extends Visitor {
   void visit(ComparisonNode node) throws Exception;
}
