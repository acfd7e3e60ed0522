package com.elrorio.command;

public interface NodeHandler extends Visitor {
    /**
     * Handles the given comparison node.
     *
     * @param nc node to be handled
     */
    void handle(BooleanComparison nc) throws Exception;
}
