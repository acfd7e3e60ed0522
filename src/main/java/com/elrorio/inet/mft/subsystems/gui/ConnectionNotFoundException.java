/*
 * Adds no members to RepositoryException; only its type sets it apart.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class ConnectionNotFoundException extends RepositoryException {

}
