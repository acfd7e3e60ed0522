/*
 * Visitor callback for SplitNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface SplitVisitor extends Visitor {

	void visit(SplitNode node) throws Exception;

}
