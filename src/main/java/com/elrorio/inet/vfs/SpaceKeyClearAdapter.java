package com.elrorio.inet.vfs;

/**
 * Writes an {@link Account} to XML for the management protocol.
 */
public class SpaceKeyClearAdapter extends AccountDelegate
{
}
