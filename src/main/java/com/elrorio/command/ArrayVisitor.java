/*
 * Visitor callback for EndEvent values; any exception may propagate out of visit.
 */
package com.elrorio.command;

public interface ArrayVisitor extends Visitor {
   void visit(EndEvent node) throws Exception;
}
