package com.elrorio.command;

/** Defines the interface to handle AST expressions */
public interface AstVisitor extends Visitor {
  /**
   * Handles an AST node
   * @throws Exception if an AST handling error occurs
   */
  void visit(UploadRateNode node) throws Exception;
}
