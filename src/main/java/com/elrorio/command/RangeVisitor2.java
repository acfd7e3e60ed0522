package com.elrorio.command;

public interface RangeVisitor2 extends Visitor {
   void visit(FlagNode node) throws Exception;
}
