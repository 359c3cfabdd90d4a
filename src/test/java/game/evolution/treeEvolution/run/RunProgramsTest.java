/*
 * Runs the experiment programs on the sample files and checks the shape of what they print to
 * standard output, which printed captures line by line. Some programs are tuned through public
 * static fields (NUM_REPEAT, LOOP) or through the shared output path in MainConfig, and these
 * tests set them. The output path is put back to "./" in finally blocks, so later tests see the
 * default even when a call throws.
 */
package game.evolution.treeEvolution.run;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import configuration.evolution.MainConfig;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.io.UncheckedIOException;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Each program through its main (or public experiment) on the shipped sample files. */
class RunProgramsTest {

	/**
	 * Like Runnable, but run may throw a checked exception, so main methods that declare one can
	 * be passed as lambdas.
	 */
	interface Run {
		void run() throws Exception;
	}

	private static String[] printed(Run run) throws Exception {
		PrintStream out = System.out;
		ByteArrayOutputStream buffer = new ByteArrayOutputStream();
		// System.out is global, so anything printed during the call lands in the buffer; the
		// finally block restores the console even when run throws.
		System.setOut(new PrintStream(buffer));
		try {
			run.run();
		} finally {
			System.setOut(out);
		}
		// \R matches any line break, giving one entry per printed line; split drops trailing empty
		// strings, so a final newline adds no entry.
		return buffer.toString().split("\\R");
	}

	@Test
	void templateEvaluationPrintsHeaderAndOneFitnessPerRun() throws Exception {
		String[] lines = printed(() -> TemplateEvaluation.main(new String[] {"-repeat", "3", "-learnPercent", "0.25"}));
		assertEquals(4, lines.length);
		// With -learnPercent 0.25 the header ends with 75 rows and share 0.75 for the other part,
		// then 25 and 0.25 for learning, so the sample has 100 rows.
		assertTrue(lines[0].endsWith(";75;0.75;25;0.25"), lines[0]);
		for (int i = 1; i < 4; i++) {
			assertTrue(Double.parseDouble(lines[i]) <= 0);
		}
		// A non-numeric repeat count reaches the caller as NumberFormatException.
		assertThrows(NumberFormatException.class, () -> TemplateEvaluation.main(new String[] {"-repeat", "x"}));
	}

	@Test
	void parameterOptimizationPrintsOneRowPerInput() throws Exception {
		String[] lines = printed(() -> ParameterOptimization.main(new String[] {"-repeat", "2"}));
		// One line per input row of the sample, five in all, each starting with its row index.
		assertEquals(5, lines.length);
		double[] fitness = new double[5];
		for (int i = 0; i < 5; i++) {
			String[] row = lines[i].split(";");
			assertEquals(String.valueOf(i), row[0]);
			fitness[i] = Double.parseDouble(row[1]);
		}
		// hours decide the class, the commute does not
		assertTrue(fitness[0] > fitness[3], lines[0] + " " + lines[3]);
	}

	@Test
	void performanceTesterPrintsOneRowPerDataSize() throws Exception {
		// NUM_REPEAT is static, so the value 2 stays set for the rest of the test run.
		PerformanceTester.NUM_REPEAT = 2;
		String template = "./evolution/reference/ecoli_54280_1361151812900_3.txt";
		String[] lines = printed(() -> PerformanceTester.main(new String[] {template, template}));
		// A header line plus one line per reduction; the data size halves each time, 128 then 64.
		assertEquals(1 + PerformanceTester.NUM_REDUCTIONS, lines.length);
		assertTrue(lines[0].startsWith("data;") && lines[0].contains(" ORDER;"), lines[0]);
		assertTrue(lines[1].startsWith("128;"), lines[1]);
		assertTrue(lines[2].startsWith("64;"), lines[2]);
	}

	@Test
	void cvConfigTestPrintsTemplateThenFitnessPerLoop() throws Exception {
		// LOOP is static, so the value 2 stays set for the rest of the test run.
		CVConfigTest.LOOP = 2;
		String[] lines = printed(() -> CVConfigTest.main(new String[0]));
		assertTrue(lines[0].startsWith("ConnectableClassifier{"), lines[0]);
		// per loop the experiment's "valid;test" row, then the fitness
		assertEquals(1 + 2 * 2 + 1, lines.length);
		// The fitness line repeats the first, valid, field of the row printed just before it.
		assertEquals(lines[1].split(";")[0], lines[2]);
		assertTrue(Double.parseDouble(lines[2]) > 0.5);
		assertEquals("---------------", lines[5]);
	}

	@Test
	void saveBestModelWritesCodeAndXml(@TempDir Path dir) {
		// The temp path has no trailing separator, so one is appended to make the files land
		// inside it.
		MainConfig.setFileOutputPath(dir + File.separator);
		try {
			CVConfigTest.saveBestModel();
		} finally {
			MainConfig.setFileOutputPath("./");
		}
		assertTrue(dir.resolve("ecoli_0.cpp").toFile().length() > 0);
		assertTrue(dir.resolve("ecoli_0.xml").toFile().length() > 0);
		// a missing output folder is an error, not a silent skip
		MainConfig.setFileOutputPath(dir.resolve("missing") + File.separator);
		try {
			assertThrows(UncheckedIOException.class, CVConfigTest::saveBestModel);
		} finally {
			MainConfig.setFileOutputPath("./");
		}
	}
}
