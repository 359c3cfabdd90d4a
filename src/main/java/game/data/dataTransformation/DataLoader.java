package game.data.dataTransformation;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DataLoader {
	/**
	 * Either ';' or tab separates fields, and empty fields are dropped, which shifts later columns
	 * left.
	 */
	private String separator = ";\t";
	private BufferedReader br;
	private List<String> headers;
	private int dimensions;
	private int records;
	
	
	public DataLoader(String filename) {
		try {
			br = new BufferedReader(new FileReader(filename));
			headers = new ArrayList<String>();
			
			// The header line fixes how many fields each record holds.
			StringTokenizer st = new StringTokenizer(br.readLine(), separator);
			while (st.hasMoreTokens())
				headers.add(st.nextToken());
			dimensions = headers.size();
		}
		catch (Exception e) {
			throw new RuntimeException("cannot read " + filename, e);
		}		
		System.out.println();
		System.out.print("parsing " + filename);
		records = 0;
	}
	
	public String[] nextRecord() {
		String[] result = null;
		do {
			result = nextRecordIteration();
		} while (result != null && result.length == 0); 
		return result;
	}
	
	public String[] nextRecordIteration() {
		records++;
		// Progress prints a dot every 10000 records and a bar every 100000.
		if (records % 10000 == 0) {
			if (records % 100000 == 0) {
				System.out.print("|");
			}
			else System.out.print(".");
		}
		String[] record = new String[dimensions];
		
		try {
			String line;
			if ((line = br.readLine()) == null) {
				// The end of input closes the file, so no record is read after it.
				br.close();
				return null;
			} 
			StringTokenizer st = new StringTokenizer(line, separator);
			// A blank line gives an empty record, which nextRecord skips.
			if (!st.hasMoreTokens())
				return new String[0];
			// Any other line with fewer tokens than headers throws NoSuchElementException, which is
			// not caught here.
			for (int i = 0; i < dimensions; i++) {
				record[i] = st.nextToken();
			}  
			record = allowRecord(record);
			// An empty array marks a rejected record so it stays distinct from the null end of
			// input.
			if ( record != null)
				return record;
			else return new String[0];
		}
		catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}
		
	/**
	 * Decides whether a record is kept; subclasses may skip records by returning null.
	 * @param record
	 * @return null if the record is skipped, the record itself otherwise
	 */
	public String[] allowRecord(String[] record) {
		return record;
	}
		
	public List<String> getHeaders() { 
		return headers;
	}
	
	public int getDimension() {
		return dimensions;
	}
}
