package com.elrorio.inet.vfs;

/**
 * Helper of the administration client's views of the virtual file system.
 */
public class VfsHelper
{
}
