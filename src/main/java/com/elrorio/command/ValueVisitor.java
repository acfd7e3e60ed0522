/*
 * Visitor callback for ValueNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface ValueVisitor extends Visitor {

	void visit(ValueNode node) throws Exception;

}
