/*
 * Visitor callback for OptionalPairNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface OptionalPairVisitor extends Visitor {

	void visit(OptionalPairNode node) throws Exception;

}
