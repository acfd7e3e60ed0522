package com.elrorio.inet.ftp.handlers;

public class ServerSettings {
}
