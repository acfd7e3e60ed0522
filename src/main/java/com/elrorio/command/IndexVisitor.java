/*
 * Visitor callback for PathNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface IndexVisitor extends Visitor {
   void visit(PathNode node) throws Exception;
}
