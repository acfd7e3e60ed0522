package com.elrorio.inet.vfs;

/**
 * Placeholder of the account report of the administration client.
 */
public class Placeholder
{
}
