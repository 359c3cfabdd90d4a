package game.data.dataTransformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class NominalValuesReplacementTest {

	/** Nominal codes come from the learn set first; a value new in the test set takes the next code. */
	@Test
	void replacesNominalValuesWithLearnSetCodes(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("adsLearn.txt"), List.of("a;b", "x;1", "y;2"));
		Files.write(dir.resolve("adsTest.txt"), List.of("a;b", "y;3", "z;4.5"));
		ProgramRunner.run(dir, NominalValuesReplacement.class);
		assertEquals(List.of("a;b", "1.0;3.0", "2.0;4.5"), Files.readAllLines(dir.resolve("output.txt")));
	}
}
