package com.elrorio.inet.ftp;

public abstract class AbstractRequest {
}
