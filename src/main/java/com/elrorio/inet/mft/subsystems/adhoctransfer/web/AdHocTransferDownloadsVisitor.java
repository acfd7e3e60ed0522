/*
 * Declares the visitor callback for downloads requests.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

public interface AdHocTransferDownloadsVisitor extends AdHocTransferEventHandler {

       public void visit(AdHocTransferDownloadsRequest event);
}
