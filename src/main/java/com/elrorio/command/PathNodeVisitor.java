package com.elrorio.command;

public interface PathNodeVisitor extends Visitor {
    void visit(PathNode2 node) throws Exception;
}
