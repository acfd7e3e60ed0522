package com.elrorio.inet.ftp.a;

public abstract class Command {
}
