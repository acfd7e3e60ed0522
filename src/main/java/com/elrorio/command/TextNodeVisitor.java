/*
 * Declares the callback through which a visitor receives a TextNode.
 */
package com.elrorio.command;

public interface TextNodeVisitor extends Visitor {
    void visit(TextNode node) throws Exception;
}
