package com.elrorio.inet.ftp;

public class SubsystemEventHandler {
}
