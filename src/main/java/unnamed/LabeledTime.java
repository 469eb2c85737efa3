package unnamed;

public class LabeledTime
{
	public String label;
	public long timestamp;

	public LabeledTime()
	{
		label = "";
		timestamp = 0;
	}
}
