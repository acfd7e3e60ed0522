/*
 * A visitor hook that handles a ReferenceNode by listing a directory.
 */
package com.elrorio.command;

public interface ListDirHandler extends Visitor {

    void listDir(ReferenceNode node) throws Exception;
}
