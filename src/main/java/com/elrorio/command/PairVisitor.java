package com.elrorio.command;

public interface PairVisitor extends Visitor {
   void visit(PairNode2 node) throws Exception;
}
