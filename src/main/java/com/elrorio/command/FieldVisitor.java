/*
 * Visitor callback for DownloadNode; implementations may throw any exception.
 */
package com.elrorio.command;

public interface FieldVisitor extends Visitor {
   void visit(DownloadNode node) throws Exception;
}
