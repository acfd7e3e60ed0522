package com.elrorio.inet.ftp.transfer;

public class TransferEvent {
}
