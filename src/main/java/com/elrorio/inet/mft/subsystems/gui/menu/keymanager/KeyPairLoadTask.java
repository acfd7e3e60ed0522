/*
 * Loads a key pair from a file in the background by trying a fixed list of readers in order until
 * one yields a record. load stores the callback, path, passwords and alias in fields, clears the
 * earlier result and starts the task. run reads those fields and fills keyPair, which
 * taskCompleted passes to the callback. A cancel or a closed error dialog reports removal instead.
 */
package com.elrorio.inet.mft.subsystems.gui.menu.keymanager;

import com.elrorio.util.CollectionTools;
import com.elrorio.util.IOTools;
import com.elrorio.util.Parameters;
import com.elrorio.util.gui.background.BackgroundTask;
import com.elrorio.util.gui.background.BackgroundTaskView;
import com.elrorio.util.gui.background.swing.BusyDialog;
import com.elrorio.util.gui.error.swing.DetailedErrorDialog;
import com.elrorio.util.io.DataReader;
import com.elrorio.util.keystore.KeyPairRecord;
import com.elrorio.util.keystore.files.PemKeyPairCodec;
import com.elrorio.util.keystore.files.jce.DSAKeyPairReader;
import com.elrorio.util.keystore.files.jce.JCEKeyStoreCodec;
import com.elrorio.util.keystore.files.jce.RSAKeyPairReader;

import java.awt.Component;
import java.io.FileInputStream;
import java.util.List;

public class KeyPairLoadTask extends BackgroundTask implements DetailedErrorDialog.Listener {

	private final KeyErrorDialog2 errorDialog;
	private KeyPairActionListener callback;
	private String filePath;
	private String password;
	private String alias;
	private String keyPassword;
	private KeyPairRecord keyPair;

	private static final String[] strings = {decode(prepare("")), decode(prepare("")), decode(prepare(""))};

	public static KeyPairLoadTask create(Component component) {
		return new KeyPairLoadTask(new BusyDialog(component), new KeyErrorDialog2(component));
	}

	public KeyPairLoadTask(BackgroundTaskView view, KeyErrorDialog2 errorDialog) {
		super(view);
		Parameters.assertNotNull(errorDialog);
		this.errorDialog = errorDialog;
	}

	/**
	 * Closing the error dialog counts as giving up, so the callback is told the task is removed,
	 * just as on cancel.
	 */
	public void onClose(DetailedErrorDialog dialog) {
		dialog.hide();
		callback.onKeyPairRemoved(this);
	}

	public void load(KeyPairActionListener callback, String filePath, String password, String alias, String keyPassword) {
		Parameters.assertNotNull(callback);
		this.callback = callback;
		Parameters.assertNotNull(filePath);
		this.filePath = filePath;
		Parameters.assertNotNull(password);
		this.password = password;
		Parameters.assertNotNull(alias);
		this.alias = alias;
		Parameters.assertNotNull(keyPassword);
		this.keyPassword = keyPassword;
		// Cleared so a result from an earlier load cannot carry over into this run.
		keyPair = null;
		start();
	}

	@Override
	protected void run() throws Exception {
		// The flag is read once before the loop. When it is set, only the first reader is tried.
		// Otherwise the file is reopened for each reader until one yields a non-null record.
		boolean abort = KeyManagerPanel.abortAfterFirst;
		for (DataReader reader : createReaders()) {
			readKeyPair(reader);
			if (keyPair != null || abort) {
				break;
			}
		}
		// Throws when no reader produced a record, so run never finishes normally with a null
		// pair.
		verifyLoaded();
	}

	private List<DataReader<KeyPairRecord>> createReaders() {
		// The order matters. Two keystore codecs that use the store password, alias and key
		// password come first, then the RSA and DSA readers. Last come PEM with the store password
		// and PEM with the key password.
		return CollectionTools.list(new DataReader[]{
				new KeyPairRecordReader2(new JCEKeyStoreCodec(strings[2], null, password), alias, keyPassword),
				new KeyPairRecordReader2(new JCEKeyStoreCodec(strings[0], strings[1], password), alias, keyPassword),
				new KeyPairRecordReader(new RSAKeyPairReader(strings[1])),
				new KeyPairRecordReader(new DSAKeyPairReader(strings[1])),
				new KeyPairRecordReader(new PemKeyPairCodec(password.toCharArray())),
				new KeyPairRecordReader(new PemKeyPairCodec(keyPassword.toCharArray()))});
	}

	@Override
	protected void taskCompleted() {
		callback.onKeyPairImported(this, keyPair);
	}

	@Override
	protected void taskCancelled() {
		callback.onKeyPairRemoved(this);
	}

	@Override
	protected void taskError(Exception cause) {
		// The cause is given to the dialog before it is shown, with this task as its close
		// listener.
		errorDialog.showError(cause);
		errorDialog.show(this);
	}

	private void readKeyPair(DataReader<KeyPairRecord> reader) {
		FileInputStream in = null;
		// Any failure in opening or reading, errors included, is swallowed. keyPair is then left
		// as it was, which within a run is null, since the loop stops at the first success.
		try {
			in = new FileInputStream(filePath);
			keyPair = reader.read(in);
		}
		catch (Throwable t) {
			//ignore
		}
		finally {
			IOTools.close(in);
		}
	}

	private void verifyLoaded() throws Exception {
		if (keyPair == null) {
			throw new Exception();
		}
	}

	// Decoding of the obfuscated string constants
	private static char[] prepare(String s) {
		char[] chars = s.toCharArray();
		if (chars.length < 2) {
			chars[0] ^= 1;
		}
		return chars;
	}

	private static String decode(char[] chars) {
		// Each char is XORed with a key picked by its index modulo 5; index 9 takes the default
		// key.
		for (int i = 0; i < chars.length; i++) {
			int key;
			switch (i % 5) {
				case 0:
					key = 31;
					break;
				case 1:
					key = 90;
					break;
				case 2:
					key = 41;
					break;
				case 3:
					key = 14;
					break;
				default:
					key = 1;
					break;
			}
			chars[i] = (char) (chars[i] ^ key);
		}
		return new String(chars).intern();
	}

}
