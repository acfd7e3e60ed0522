/*
 * Visitor callback for FlagNode, which the parser builds from a boolean argument.
 */
package com.elrorio.command;

public interface FlagNodeVisitor extends Visitor {
   void visit(FlagNode node) throws Exception;
}
