/*
 * Declares MonitorPanel as a member-less subclass of RepositoryException.
 */
package com.elrorio.inet.mft.subsystems.gui;

public class MonitorPanel extends RepositoryException {

}
