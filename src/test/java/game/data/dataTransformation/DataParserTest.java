/*
 * Runs DataParser's programs in a child JVM through ProgramRunner, inside a temporary directory
 * that holds the input files they read by fixed names, and compares the files they write. The
 * class's own main filters rows. MergeMain reaches mergeData, which joins several tables on their
 * first column.
 */
package game.data.dataTransformation;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.nio.file.Files;
import java.nio.file.Path;
import java.text.SimpleDateFormat;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class DataParserTest {

	/**
	 * JUnit gives each test a fresh directory, so one test's output files cannot affect another.
	 */
	@TempDir
	Path dir;

	/** Runs mergeData, which has no main of its own. */
	public static class MergeMain {
		public static void main(String[] args) {
			DataParser.mergeData();
		}
	}

	/**
	 * header(3) gives "c0;c1;c2". The parser test in this package imports it too.
	 */
	static String header(int n) {
		StringBuilder sb = new StringBuilder("c0");
		for (int i = 1; i < n; i++)
			sb.append(";c").append(i);
		return sb.toString();
	}

	void write(String file, String... lines) throws Exception {
		Files.write(dir.resolve(file), List.of(lines));
	}

	@Test
	void filterDataKeepsRowsSpendingOver1000() throws Exception {
		// The last of the 16 columns is compared with 1000. 1000.5 is kept and exactly 1000 is
		// not, so the bound is strict.
		write("O2Without6New.txt", header(16), "a;1;2;3;4;5;6;7;8;9;10;11;12;13;14;1000.5",
				"b;1;2;3;4;5;6;7;8;9;10;11;12;13;14;1000");
		ProgramRunner.run(dir, DataParser.class);
		assertEquals(List.of(header(16), "a;1;2;3;4;5;6;7;8;9;10;11;12;13;14;1000.5"),
				Files.readAllLines(dir.resolve("filtered.txt")));
	}

	/** Records dated 30 June 2012 stay, those dated 1 July 2012 (the limit) are dropped in all four loaders. */
	@Test
	void mergeDataDropsRecordsFromTheLimitDate() throws Exception {
		write("Zaklad.txt", "Zakaznik;A;B;C;Datum_aktivace_tarifu;Datum_deaktivace_tarifu;D;E;F",
				"1;5;0;0;30.06.2012;?;6;0;0", "2;5;0;0;01.07.2012;?;6;0;0");
		write("Doplnkove_sluzby.txt", "Zakaznik;Sluzba;Datum", "1;11;30.06.2012", "1;999;01.07.2012");
		write("Hypo_spend.txt", "Zakaznik;Datum;Hypo", "1;30.06.2012;22", "1;01.07.2012;999");
		write("Real_spend.txt", "Zakaznik;Datum;Real", "1;30.06.2012;33", "1;01.07.2012;999");
		// These files hold a 96-column header and no rows, and none of their columns appear in
		// out.txt.
		write("MOU_SMS_MMS_IN.txt", header(96));
		write("MOU_SMS_MMS_OUT.txt", header(96));
		write("TargetVariable.txt", "Zakaznik;T", "1;1", "2;0");
		ProgramRunner.run(dir, MergeMain.class);
		// The expected date is parsed with the same pattern in this JVM's default time zone,
		// printed as a double and followed by a separator, as the child writes it.
		String d = (double) new SimpleDateFormat("dd.MM.yyyy").parse("30.06.2012").getTime() + ";";
		// Only row 1 remains, because row 2 of Zaklad.txt carries the limit date. The 999 records
		// dated at the limit are dropped as well, and every output line ends with a semicolon.
		assertEquals(List.of("Zakaznik;A;Datum_aktivace_tarifu;D;Sluzba;Datum;Hypo;Datum;Real;T;",
				"1.0;5.0;" + d + "6.0;11.0;" + d + "22.0;" + d + "33.0;1.0;"),
				Files.readAllLines(dir.resolve("out.txt")));
	}
}
