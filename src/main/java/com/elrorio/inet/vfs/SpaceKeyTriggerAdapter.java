package com.elrorio.inet.vfs;

/**
 * Writes a {@link Group} to XML for the management protocol.
 */
public class SpaceKeyTriggerAdapter extends GroupDelegate
{
}
