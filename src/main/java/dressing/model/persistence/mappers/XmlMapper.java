/*
 * Reads and writes model objects as XML through one XStream instance. Its allow-list admits the
 * program's own packages, some libGDX types and UUID; XStream refuses any other type on reading,
 * apart from its built-in defaults.
 */
package dressing.model.persistence.mappers;

import com.thoughtworks.xstream.XStream;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.nio.charset.StandardCharsets;

/**
 * Field based XML mapping over XStream: every field but the transient ones is written; transient
 * fields are null after reading.
 */
public class XmlMapper {

	private final XStream xstream = new XStream();

	XmlMapper() {
		// A "**" wildcard matches subpackages at any depth, so every nested package under these
		// roots is allowed.
		xstream.allowTypesByWildcard(new String[] { "dressing.**", "melrorio.**", "geometry.**", "param.**",
				"com.gardaria.**", "com.badlogic.gdx.math.**", "com.badlogic.gdx.utils.**" });
		xstream.allowTypes(new Class[] { com.badlogic.gdx.graphics.Color.class, java.util.UUID.class });
	}

	public <T> T fromXml(File file, Class<T> type) {
		// Class.cast throws ClassCastException when the file's root object is of another type.
		return type.cast(xstream.fromXML(file));
	}

	public void write(Object object, File file) throws IOException {
		// This overload owns the file stream and closes it; the other overload only flushes.
		try (OutputStream out = new FileOutputStream(file)) {
			write(object, out);
		}
	}

	public void write(Object object, OutputStream out) throws IOException {
		// The declaration is written before the content, so the file states the same UTF-8
		// encoding that the writer uses.
		Writer writer = new OutputStreamWriter(out, StandardCharsets.UTF_8);
		writer.write("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n");
		xstream.toXML(object, writer);
		// A flush, not a close: the buffered characters reach out, but the caller's stream stays
		// open.
		writer.flush();
	}
}
