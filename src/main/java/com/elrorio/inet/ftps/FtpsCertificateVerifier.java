package com.elrorio.inet.ftps;

public class FtpsCertificateVerifier {
}
