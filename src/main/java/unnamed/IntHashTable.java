/*
 * Looks up objects by int key in a fixed table of 11 chained Entry buckets, returning null for
 * absent keys.
 */
package unnamed;

public class IntHashTable {
	private Entry table[] = new Entry[11];
        
        public Object get(int key){
		Entry tab[] = table;
		int hash = key;
		int index = (hash & 0x7FFFFFFF) % tab.length;
		for(
			Entry e = tab[index] ; e != null ; e = e.next) 
			if(e.key==key)
			
				return e.value;
			return null;
	}

	
}
