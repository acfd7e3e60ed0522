package com.elrorio.inet.ftp.handlers;

public interface ConnectionEventListener {
}
