/*
 * Runs a script from a stream with transfer parameters and variables.
 */
package com.elrorio.command;

import java.io.InputStream;

public interface ScriptExecutor {
  void run(InputStream in, FtclTransferParameters params, ReservableMap variables) throws ScriptRunException;
}
