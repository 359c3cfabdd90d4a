/*
 * Runs NominalValuesReplacement in a child JVM on adsLearn.txt and adsTest.txt, then reads
 * output.txt. That file holds the test rows with every cell turned into a number: numbers stay,
 * date-times become milliseconds, and other text becomes a code.
 */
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
		// x and y take codes 0 and 1 in learn-set order. So test value y becomes 1.0, and the
		// unseen z takes the next code, 2.0.
		Files.write(dir.resolve("adsLearn.txt"), List.of("a;b", "x;1", "y;2"));
		Files.write(dir.resolve("adsTest.txt"), List.of("a;b", "y;3", "z;4.5"));
		ProgramRunner.run(dir, NominalValuesReplacement.class);
		assertEquals(List.of("a;b", "1.0;3.0", "2.0;4.5"), Files.readAllLines(dir.resolve("output.txt")));
	}

	/** A cell that only starts with a number is a date, or else gets a code. */
	@Test
	void cellsStartingWithDigitsAreDatesOrCodes(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("adsLearn.txt"), List.of("a;b", "x;1"));
		// "7 cm" starts with a digit but is not a date. As the first text seen in its column, it
		// takes code 0.
		Files.write(dir.resolve("adsTest.txt"), List.of("a;b", "07/04/2012 08:00 AM;7 cm"));
		ProgramRunner.run(dir, NominalValuesReplacement.class);
		// The expected value is parsed here in this JVM's default time zone, which the child JVM
		// shares.
		double date = new SimpleDateFormat("MM/dd/yyyy hh:mm a").parse("07/04/2012 08:00 AM").getTime();
		assertEquals(List.of("a;b", date + ";0.0"), Files.readAllLines(dir.resolve("output.txt")));
	}

	/** Times are on a 12-hour clock: 08:00 PM is 20:00, 12:30 AM is 00:30. */
	@Test
	void datesUseTwelveHourClock(@TempDir Path dir) throws Exception {
		Files.write(dir.resolve("adsLearn.txt"), List.of("a;b", "x;x"));
		Files.write(dir.resolve("adsTest.txt"), List.of("a;b", "07/04/2012 08:00 PM;07/04/2012 12:30 AM"));
		ProgramRunner.run(dir, NominalValuesReplacement.class);
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		// A 24-hour pattern gives the expected instants independently of the 12-hour pattern under
		// test.
		double pm = f.parse("2012-07-04 20:00").getTime(), am = f.parse("2012-07-04 00:30").getTime();
		assertEquals(List.of("a;b", pm + ";" + am), Files.readAllLines(dir.resolve("output.txt")));
	}
}
