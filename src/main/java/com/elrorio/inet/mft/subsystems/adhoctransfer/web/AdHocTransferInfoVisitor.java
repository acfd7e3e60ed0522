/*
 * Declares the visitor callback for info requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferInfoVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferInfoRequest event);
}
