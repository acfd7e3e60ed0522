package com.elrorio.inet.ftp;

public abstract class FtpImplementation {
}
