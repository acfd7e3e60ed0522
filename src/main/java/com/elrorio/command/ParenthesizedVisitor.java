/*
 * Visitor callback for ParenthesizedNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface ParenthesizedVisitor extends Visitor {

	void visit(ParenthesizedNode node) throws Exception;

}
