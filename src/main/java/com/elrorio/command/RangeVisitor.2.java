package com.elrorio.command;

public interface RangeVisitor extends Visitor {

	void visit(RangeNode node) throws Exception;

}
