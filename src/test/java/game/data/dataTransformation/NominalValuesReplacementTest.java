package game.data.dataTransformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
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

	/** A cell that only starts with a number is a date, or else gets a code. */
	@Test
	void cellsStartingWithDigitsAreDatesOrCodes(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("adsLearn.txt"), List.of("a;b", "x;1"));
		Files.write(dir.resolve("adsTest.txt"), List.of("a;b", "07/04/2012 08:00 AM;7 cm"));
		ProgramRunner.run(dir, NominalValuesReplacement.class);
		double date = new SimpleDateFormat("MM/dd/yyyy HH:mm a").parse("07/04/2012 08:00 AM").getTime();
		assertEquals(List.of("a;b", date + ";0.0"), Files.readAllLines(dir.resolve("output.txt")));
	}
}
