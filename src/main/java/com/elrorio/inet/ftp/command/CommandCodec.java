package com.elrorio.inet.ftp.command;

public interface CommandCodec {
}
