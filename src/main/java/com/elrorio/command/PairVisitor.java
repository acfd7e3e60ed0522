/*
 * Visitor callback for LocalRenameNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface PairVisitor extends Visitor {
   void visit(LocalRenameNode node) throws Exception;
}
