package com.elrorio.inet.vfs;

/**
 * This class is as a base class for some specific Vfs locking exceptions.
 */
public class VfsLockException extends VfsException
{
}
