/*
 * Checks where FakeDirectory places a report directory for a data file. It must sit beside the
 * file, carry a name that starts with the file name, differ for each instance, and fall in the
 * working directory when the file has no parent.
 */
package fakegame;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class FakeDirectoryTest {

	/** Each instance creates its own report directory beside the data file; a directory is refused. */
	@Test
	void createsUniqueReportDirectory(@TempDir Path dir) {
		// data.txt is never created, so FakeDirectory works from the path alone.
		File data = dir.resolve("data.txt").toFile();
		FakeDirectory first = new FakeDirectory(data);
		FakeDirectory second = new FakeDirectory(data);
		assertTrue(first.getReportDirectory().isDirectory());
		assertEquals(dir.toFile(), first.getReportDirectory().getParentFile());
		assertTrue(first.getReportDirectory().getName().startsWith("data.txt_"));
		assertNotEquals(first.getReportDirectory(), second.getReportDirectory());
		// The report file prefix is the data file's name placed inside the report directory.
		assertEquals(new File(first.getReportDirectory(), "data.txt"), first.getReportFilePrefix());
		assertThrows(IllegalArgumentException.class, () -> new FakeDirectory(dir.toFile()));
	}

	/** A bare file name lies in the working directory. */
	@Test
	void bareNameLiesInWorkingDirectory() {
		// new File("").getAbsoluteFile() is the working directory, the expected parent for a name
		// with no directory part.
		assertEquals(new File("").getAbsoluteFile(), new FakeDirectory(new File("fresh.txt"), false).getReportDirectory());
	}
}
