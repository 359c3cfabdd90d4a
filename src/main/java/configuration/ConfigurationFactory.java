/*
 * Reads and writes template files through XStream, building a fresh XStream instance on every
 * call. It also turns an input selection into the text that config keys use. Loading casts the
 * parsed object to CfgTemplate, so a file holding another root type fails with a
 * ClassCastException.
 */
package configuration;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;

/**
 * Loads and saves templates: a template file is the configuration tree written as XML by XStream.
 */
public class ConfigurationFactory {

	private static XStream getXStream() {
		XStream xstream = new XStream();
		// Only types in the configuration package and its subpackages may be read; XStream rejects
		// other classes found in a file.
		xstream.allowTypesByWildcard(new String[] {"configuration.**"});
		return xstream;
	}

	public static CfgTemplate getConfiguration(String path) {
		return (CfgTemplate) getXStream().fromXML(new File(path));
	}

	public static void saveConfiguration(CfgTemplate cfg, String path) {
		try (OutputStream out = new FileOutputStream(path)) {
			getXStream().toXML(cfg, out);
		} catch (IOException e) {
			// Write failures are rethrown unchecked, so callers need no throws clause.
			throw new UncheckedIOException(e);
		}
	}

	/** The input selection as the key part of a config's toString(), e.g. "inputs=101". */
	public static String selectionToString(boolean[] selectedInputs) {
		StringBuilder sb = new StringBuilder("inputs=");
		// Example: {true, false, true} gives inputs=101.
		for (boolean selected : selectedInputs) {
			sb.append(selected ? '1' : '0');
		}
		return sb.toString();
	}
}
