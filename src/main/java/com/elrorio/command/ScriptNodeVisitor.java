package com.elrorio.command;

/** Provides specific callbacks for AST nodes. */
public interface ScriptNodeVisitor extends Visitor {
  /**
   * Handles a bit rate expression
   * @throws Exception if an expression handling error occurs
   */
  void visit(BitRateExpression node) throws Exception;
}
