/*
 * Runs the parser's main in a child JVM on nine test_Sync*.csv files. It checks that rows sharing
 * an Id are joined into one line of out.txt, with two ! target columns at the end.
 */
package game.data.dataTransformation;

import static game.data.dataTransformation.DataParserTest.header;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class KaggleDataParserTest {

	@Test
	void mergeTestDataJoinsFilesById(@TempDir Path dir) throws Exception {
		String[] files = { "Patient", "Allergy", "Diagnosis", "LabResult", "Medication", "PatientCondition",
				"PatientSmokingStatus", "Prescription", "Transcript" };
		for (String f : files)
			Files.writeString(dir.resolve("test_Sync" + f + ".csv"), header(13) + "\n");
		Files.writeString(dir.resolve("test_SyncPatient.csv"), header(5) + "\n\"p1\";M;1980;NULL;x\n");
		Files.writeString(dir.resolve("test_SyncAllergy.csv"), header(9) + "\n9;\"p1\";2;3;4;5;6;7;8\n");
		ProgramRunner.run(dir, KaggleDataParser.class);
		// The single joined line for p1 has NULL written as -1.0.
		assertEquals(List.of("Id;c0;c1;c2;c3;c1;c2;c3;c4;c5;c6;!hasDiabetes;!doesNotHaveDiabetes",
				"p1;0.0;0.0;1980.0;-1.0;0.0;2.0;3.0;4.0;5.0;6.0;0.0;1.0"),
				Files.readAllLines(dir.resolve("out.txt")));
	}
}
