/*
 * Holds a text label with a long score, starting empty and zero.
 */
package unnamed;

public class LabeledTime
{
	public String label;
	public long score;

	public LabeledTime()
	{
		label = "";
		score = 0;
	}
}
