package com.elrorio.inet.ftp.core;

public interface DataTransfer {
}
