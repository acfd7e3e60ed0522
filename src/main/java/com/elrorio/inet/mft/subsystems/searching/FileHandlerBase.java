/*
 * Empty marker interface: it declares no methods, so any class can implement it.
 */
package com.elrorio.inet.mft.subsystems.searching;

public interface FileHandlerBase {
}
