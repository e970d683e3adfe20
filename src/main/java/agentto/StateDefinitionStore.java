/*
 * Stores the state machine definition as XML in a private app file and loads it back as a
 * namespace-aware DOM Document. If no file has been saved yet, loading falls back to the bundled
 * raw default. I/O errors become a checked Exception with a message and are rethrown through
 * sneakyThrow, so neither method declares them.
 */
package agentto;

import agentto.application.R;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;

public class StateDefinitionStore implements DocumentStore {

	/**
	 * Both saving and loading use this name, so a saved definition replaces the raw default on
	 * every later load.
	 */
	private final String fileName = "shell_central_sensors_host_statemachine_definition.xml";

	@Override
	public void saveDocument(Context context, String definition) {
		try {
			try {
				FileOutputStream fos = context.openFileOutput(fileName, Context.MODE_PRIVATE);
				try {
					// getBytes() encodes with the platform default charset, so the saved XML
					// carries no explicit encoding choice.
					fos.write(definition.getBytes());
				} finally {
					fos.close();
				}
			} catch (IOException e) {
				// Adds context to the I/O error. The outer catch then rethrows this checked
				// exception without a throws clause.
				throw new Exception("Error on saving statemachine definitions.", e);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	@Override
	public Document loadDocument(Context context) {
		try {
			try {
				InputStream is;
				// Falls back to the bundled default definition when no saved definition exists.
				try {
					is = context.openFileInput(fileName);
				} catch (FileNotFoundException e1) {
					is = context.getResources().openRawResource(R.raw.shell_central_sensors_host_statemachine_default);
				}
				// Each load creates its own factory and builder. Parsing is namespace-aware.
				DocumentBuilderFactory factory = DocumentBuilderFactory .newInstance();
				factory.setNamespaceAware(true);
				DocumentBuilder builder = factory.newDocumentBuilder();				
				Document document;
				try {
					document = builder.parse(is);
				} finally {
					// The stream is closed in finally, so a parse failure does not leak the file
					// or resource stream.
					is.close();
				}
				return document;
			} catch (IOException e) {
				throw new Exception("Error on loading statemachine definitions.", e);
			}
		} catch (Throwable t) {
			throw sneakyThrow(t);
		}
	}

	// Rethrows any throwable without declaring it.
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// Generic erasure turns the cast into a no-op, so the original throwable is thrown
		// unchanged. The RuntimeException return type only lets callers write "throw
		// sneakyThrow(t)".
		throw (T) thrown;
	}

}
