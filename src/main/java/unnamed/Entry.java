/*
 * Node in a singly linked bucket chain that maps an int key to an object.
 */
package unnamed;

public class Entry {
	public int key;
	public Object value;
	public Entry next;

	
}
