package com.elrorio.inet.mft.subsystems;

public class SubsystemException5 extends Exception {
}
