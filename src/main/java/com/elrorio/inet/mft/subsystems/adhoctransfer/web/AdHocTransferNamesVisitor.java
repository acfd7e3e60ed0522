/*
 * Declares the visitor callback for names requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferNamesVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferNamesRequest event);
}
