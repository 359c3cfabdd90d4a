/*
 * Serves the data transformation tests, whose programs read and write fixed file names in their
 * working directory. Each run therefore gets its own process started in the test's directory.
 */
package game.data.dataTransformation;

import java.io.File;
import java.nio.file.Path;

/**
 * Runs a program's main in a child JVM whose working directory holds the test's input files.
 */
public class ProgramRunner {

	/** Returns what the program printed; fails unless it exits with 0. */
	public static String run(Path dir, Class<?> main) throws Exception {
		// Adds the location the main class was loaded from to this JVM's class path.
		String cp = System.getProperty("java.class.path") + File.pathSeparator
				+ new File(main.getProtectionDomain().getCodeSource().getLocation().toURI());
		// The fixed English locale keeps number and AM/PM text the same on every machine.
		Process p = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
				"-Duser.language=en", "-Duser.country=US", "-cp", cp, main.getName())
				.directory(dir.toFile()).redirectErrorStream(true).start();
		// Reading the output to the end before waitFor keeps a full pipe from stalling the child.
		// Its error stream is merged into this output.
		String out = new String(p.getInputStream().readAllBytes());
		if (p.waitFor() != 0)
			throw new AssertionError(out);
		return out.replace("\r", "");
	}
}
