/*
 * Package-private callback with a single refresh method, taking no arguments and returning no
 * result.
 */
package com.elrorio.inet.mft.subsystems;

interface ServiceRefresher {

    void refresh();
}
