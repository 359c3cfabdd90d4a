/*
 * Runs AlgorithmTestParser in a temp folder holding workData/forest.txt, with rows of data set,
 * algorithm, four other fields and score, and checks the table it prints.
 */
package tools;

import static org.junit.jupiter.api.Assertions.assertTrue;

import game.data.dataTransformation.ProgramRunner;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class AlgorithmTestParserTest {

	/** Best score per algorithm and data set, then average score, average rank and best rank. */
	@Test
	void printsBestScoresAndRanks(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("workData"));
		Files.write(dir.resolve("workData/forest.txt"), List.of("d1;A;x;x;x;x;0.5", "d1;A;x;x;x;x;0.75",
				"d1;B;x;x;x;x;0.5", "d2;A;x;x;x;x;1.0", "d2;B;x;x;x;x;0.25"));
		String out = ProgramRunner.run(dir, AlgorithmTestParser.class);
		// For d1, A scored 0.5 and 0.75, so its best is 0.75; A averages (0.75 + 1.0) / 2 = 0.875
		// and ranks first on both sets, giving 1.0 for both its average and its best rank.
		assertTrue(out.endsWith("data;A;B\nd1;0.75;0.5\nd2;1.0;0.25\n\n\nA;0.875;1.0;1.0\nB;0.375;2.0;2.0\n"), out);
	}

	/** Blank lines, such as a trailing one, are skipped. */
	@Test
	void skipsBlankLines(@TempDir Path dir) throws Exception {
		Files.createDirectory(dir.resolve("workData"));
		Files.write(dir.resolve("workData/forest.txt"), List.of("d1;A;x;x;x;x;0.5", "", "d1;B;x;x;x;x;0.25", ""));
		String out = ProgramRunner.run(dir, AlgorithmTestParser.class);
		assertTrue(out.endsWith("data;A;B\nd1;0.5;0.25\n\n\nA;0.5;1.0;1.0\nB;0.25;2.0;2.0\n"), out);
	}
}
