/*
 * Package-private class that declares no fields or methods, so it adds nothing beyond Object.
 */
package com.elrorio.command;

class Sentinel {
}
