package com.elrorio.inet.mft.subsystems.gui.menu.serversettings.web;

class LoadException extends Exception {

    private LoadException() {
    }
}
