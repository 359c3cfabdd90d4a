/*
 * Splits a delimited text file into records of at most as many fields as its first line has
 * tokens; the constructor reads that line as headers, then nextRecord returns records until end of
 * file, skipping blank ones.
 */
package tools;

import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;

public class DataLoader {

	/**
	 * StringTokenizer treats each character as a delimiter, and runs of them count as one, so
	 * empty fields vanish and later fields shift left.
	 */
	private String separator = ";\t";
	
	private BufferedReader br;
	private List<String> headers;
	private int dimensions;
	
	private int records;
	
	public DataLoader(String filename, boolean ignoreHeaders) {
		
		try {
			br = new BufferedReader(new FileReader(filename));
			
			headers = new ArrayList<String>();
			StringTokenizer st = new StringTokenizer(br.readLine(), separator);
			while(st.hasMoreTokens())
				headers.add(st.nextToken());
			dimensions = headers.size();
			
			// Reopening restarts at the first line, so with true the header line is also returned
			// as a record.
			if(ignoreHeaders) {
				br.close();
				br = new BufferedReader(new FileReader(filename));
			}
		} catch(Exception e) {
			throw new RuntimeException("cannot read " + filename, e);
		}
		System.out.println();
		System.out.print("parsing " + filename);
		records = 0;
		
	}
	
	
	public String[] nextRecord() {
		String[] result;
		do {
			result = nextRecordIteration();
		} while ((result != null) && (result.length == 0));
		return result;
	}
	
	public String[] nextRecordIteration() {
		records++;
		// Counts calls, not data lines: a dot every 10 000, a bar instead every 100 000.
		if(records%10000 == 0) 
			if(records%100000 == 0)
				System.out.print("|");
			else
				System.out.print(".");
		String[] record;
		record = new String[dimensions];
		
		try {			
			String line; 
			if((line = br.readLine()) == null) {
				// The end of input closes the file, so no record is read after it.
				br.close();
				return null;
			}
			StringTokenizer st = new StringTokenizer(line, separator);
			// A blank line gives an empty record, which nextRecord skips.
			if(!st.hasMoreTokens())
				return new String[0];
			// Extra tokens are dropped and missing ones stay null.
			for(int i = 0; (i < dimensions) && st.hasMoreTokens(); i++)
				record[i] = st.nextToken();					
				
		}catch(IOException e) {
			throw new UncheckedIOException(e);
		}
		
		return record;
	}
	
	public List<String> getHeaders() {
		return headers;
	}
	
	public int getDimension() {
		return dimensions;
	}
	
	
}
