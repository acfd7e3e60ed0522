// Stand-in for the JudoScript engine (not on Maven Central): only the member the JudoScript trigger action calls.
// It runs no script: it reports that the engine is not installed, so the action fails as it would without it.
package com.judoscript;

import java.io.File;
import java.io.FileNotFoundException;

public class JudoEngine {

    public void runScript(String scriptPath, String[] arguments, Object context) throws Exception {
        if (!new File(scriptPath).isFile()) {
            throw new FileNotFoundException(scriptPath);
        }
        throw new UnsupportedOperationException("JudoScript engine not installed: " + scriptPath);
    }
}
