package com.elrorio.inet.ftp.transfer;

public interface TransferListener {
}
