/*
 * Declares the visitor callback for transfer details requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferDetailsVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferDetailsRequest event);
}
