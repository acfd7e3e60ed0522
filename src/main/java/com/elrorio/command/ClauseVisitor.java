/*
 * Visitor callback for ProtocolNode; the throws clause lets implementations propagate any
 * exception.
 */
package com.elrorio.command;

public interface ClauseVisitor extends Visitor {
   void visit(ProtocolNode node) throws Exception;
}
