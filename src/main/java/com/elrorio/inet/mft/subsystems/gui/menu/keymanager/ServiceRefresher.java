/*
 * Empty class with no fields, constructors or methods of its own.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

class ServiceRefresher {
}
