package com.elrorio.inet.ftp.handlers;

public class TransferStartedEvent {
}
