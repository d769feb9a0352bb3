package dressing.io;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.LocalDateTime;
import java.util.List;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * File helpers.
 */
public class FileUtils {

	/**
	 * Zips every file below folder whose name ends with suffix, entries named relative to folder.
	 * Entries are sorted and carry a fixed time, so the same files give the same bytes.
	 */
	public static byte[] zipFolder(Path folder, String suffix) throws IOException {
		List<Path> files;
		try (Stream<Path> walk = Files.walk(folder)) {
			// Sorted because the walk order depends on the file system; no match gives an empty
			// archive.
			files = walk.filter(Files::isRegularFile)
					.filter(p -> p.getFileName().toString().endsWith(suffix))
					.sorted()
					.toList();
		}
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Path file : files) {
				// Backslashes become '/' so entry names match on every platform.
				ZipEntry entry = new ZipEntry(folder.relativize(file).toString().replace('\\', '/'));
				// Any fixed time works; it keeps the output, and a hash of it, equal for equal
				// files.
				entry.setTimeLocal(LocalDateTime.of(2000, 1, 1, 0, 0));
				zip.putNextEntry(entry);
				// Each file is read whole into memory.
				zip.write(Files.readAllBytes(file));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	/** Deletes the file if it exists; a failure is printed. */
	public static void deleteFile(Path file) {
		try {
			Files.deleteIfExists(file);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
}
