/*
 * Holds a string-keyed table of HashTableContainer entries, presized for 10000, along with an
 * ordered list of column names.
 */
package game.data.dataTransformation;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;

public class DataContainer {
	public Hashtable<String, HashTableContainer> ht = new Hashtable<String, HashTableContainer>(10000);
	public List<String> columnNames = new ArrayList<String>();
}
