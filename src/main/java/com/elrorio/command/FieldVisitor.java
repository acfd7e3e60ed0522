package com.elrorio.command;

public interface FieldVisitor extends Visitor {
   void visit(StringExpression2 node) throws Exception;
}
