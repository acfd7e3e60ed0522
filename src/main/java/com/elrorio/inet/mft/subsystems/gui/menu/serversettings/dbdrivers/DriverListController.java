/*
 * Operations a driver list view asks of its controller; drivers are addressed by list index or by
 * name.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.dbdrivers;

public interface DriverListController {

    void moveUp(int index);
    void moveDown(int index);
    void addDriver();
    void editDriver(String name, int index);
    void confirmRemove(String name);
}
