/*
 * Visitor callback for QuotedPairNode, added to the base Visitor contract.
 */
package com.elrorio.command;

public interface QuotedPairVisitor extends Visitor {

	void visit(QuotedPairNode node) throws Exception;

}
