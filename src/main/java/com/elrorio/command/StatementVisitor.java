/*
 * Visitor callback for SecurityModeMessage nodes, allowed to throw any exception.
 */
package com.elrorio.command;

public interface StatementVisitor extends Visitor {
  void visit(SecurityModeMessage node) throws Exception;
}
