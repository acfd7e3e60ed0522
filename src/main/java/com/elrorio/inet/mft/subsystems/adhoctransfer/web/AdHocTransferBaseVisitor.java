/*
 * Declares the visitor callback for base ad hoc transfer requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferBaseVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferBaseRequest event);
}
