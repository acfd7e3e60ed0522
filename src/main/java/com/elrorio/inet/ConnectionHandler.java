/*
 * Package-private marker interface with no methods; ConnectionMessageHandler extends it.
 */
package com.elrorio.inet;

interface ConnectionHandler {
}
