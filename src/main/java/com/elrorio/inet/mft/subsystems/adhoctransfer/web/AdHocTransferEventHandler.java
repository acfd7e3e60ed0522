/*
 * Package-private parent of the ad hoc visitors that extends EventHandler.
 */
package com.elrorio.inet.mft.subsystems.adhoctransfer.web;

import com.elrorio.util.event.EventHandler;

interface AdHocTransferEventHandler extends EventHandler {
}
