/*
 * Visitor callback for ModeNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface SubscriptVisitor extends Visitor {
   void visit(ModeNode node) throws Exception;
}
