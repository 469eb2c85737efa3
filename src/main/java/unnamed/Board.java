/*
 * Holds a tile grid's sizes and cell values, bound to one Stage.
 */
package unnamed;

public class Board
{
	public int tileSize;
	public int gap;
	public int rows;
	public int cols;
	/**
	 * Stays null until assigned, since the constructor only sets owner.
	 */
	public int[][] grid;
	public final Stage owner;
	
	public Board(final Stage stage) {
		this.owner = stage;
	}
	
}
