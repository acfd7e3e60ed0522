package com.elrorio.command;

public interface CommandHandler extends Visitor {
    /**
     * Handles the given node.
     *
     * @param node node to be handled
     */
    void handle(BooleanNode node) throws Exception;
}
