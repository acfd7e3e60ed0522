/*
 * Visitor callback invoked with a TimeNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface TimeVisitor extends Visitor {
   void visit(TimeNode node) throws Exception;
}
