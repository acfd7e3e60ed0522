package com.elrorio.inet.ftp;

public interface SimpleCommand3Handler {
}
