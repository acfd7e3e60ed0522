package com.elrorio.inet.ftp.core;

public abstract class Command {
}
