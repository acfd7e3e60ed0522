/*
 * Visitor callback invoked with a NameNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface NameVisitor extends Visitor {
   void visit(NameNode node) throws Exception;
}
