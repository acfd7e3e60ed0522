/*
 * Implements ServiceRegistry without adding any members of its own.
 */
package com.elrorio.inet.mft.subsystems;

public class ConfigServiceRegistry implements ServiceRegistry {
}
