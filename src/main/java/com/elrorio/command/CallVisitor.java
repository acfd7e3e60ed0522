/*
 * Declares the visitor callback that receives a HostNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface CallVisitor extends Visitor {
   void visit(HostNode node) throws Exception;
}
