package com.elrorio.inet.vfs;

/**
 * This class is as a base class for some specific Vfs exceptions.
 */
public class VfsStateException extends VfsException
{
}
