/*
 * Visitor callback for SingleNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface SingleVisitor extends Visitor {

	void visit(SingleNode node) throws Exception;

}
