package com.elrorio.inet.mft.application;

import com.elrorio.util.cli.CommandLine;
import com.elrorio.util.cli.PairOption;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.PKCS8KeyPairFile;
import com.elrorio.util.keystore.PublicKeyRecord;
import com.elrorio.util.keystore.SshPublicKeyFile;

import java.io.File;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Security;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public final class KeyGenerationApplication {

    private static final PairOption algorithmOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final PairOption outputPathOption = new PairOption(decryptString(toXorChars("")), decryptString(toXorChars("")), true, Integer.MAX_VALUE);
    private static final CommandLine commandLine = new CommandLine(algorithmOption, outputPathOption);
    private static final String[] strings = {
            decryptString(toXorChars("")), decryptString(toXorChars("")), decryptString(toXorChars("")),
            decryptString(toXorChars("")), decryptString(toXorChars(""))
    };

    public static void main(final String[] args) {
        initCommandLine(args);
        Security.addProvider(new BouncyCastleProvider());
        try {
            KeyPairGenerator generator = KeyPairGenerator.getInstance(commandLine.getOptionValue(algorithmOption), strings[4]);
            KeyPair keys = generator.generateKeyPair();
            String outputPath = commandLine.getOptionValue(outputPathOption);

            new PKCS8KeyPairFile(new File(outputPath + strings[3])).setKeyPair(new KeyPairRecord(keys));
            new SshPublicKeyFile(new File(outputPath + strings[2])).setPublicKey(new PublicKeyRecord(keys.getPublic()));
        } catch (Throwable e) {
            System.out.println(strings[1] + e.getMessage());
        }
    }

    private static void initCommandLine(String[] args) {
        try {
            commandLine.setArguments(args);
        } catch (Throwable e) {
            System.out.println(strings[0] + KeyGenerationApplication.class + " " + commandLine);
            System.exit(1);
        }
    }

    private static char[] toXorChars(String string) {
        char[] chars = string.toCharArray();
        if (chars.length < 2) {
            chars[0] = (char) (chars[0] ^ 0x6d);
        }
        return chars;
    }

    private static String decryptString(char[] chars) {
        int length = chars.length;
        for (int i = 0; length > i; ++i) {
            chars[i] = (char) (chars[i] ^ (i % 5 == 0 ? '\u0003' : (i % 5 == 1 ? '1' : (i % 5 == 2 ? '[' : (i % 5 == 3 ? 'i' : 'm')))));
        }
        return new String(chars).intern();
    }
}
