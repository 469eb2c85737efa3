/*
 * Measures frame timing with System.currentTimeMillis. It needs one tick call per frame and
 * records the milliseconds between ticks plus a frame rate that is refreshed every measuring
 * interval.
 */
package unnamed;

public class FrameTimer
{

	private int interval;
	private int unitMs = 1000;
	private int delta;
	private int lastDelta;
	private int frameCount;
	private int fps;
	private long windowStart;
	private long lastTime;
	private long elapsed;
	public boolean updated;

	public FrameTimer()
	{
		setInterval(1);
		reset();
	}

	public void reset()
	{
		frameCount = 0;
		lastTime = System.currentTimeMillis();
		windowStart = lastTime;
		updated = false;
		elapsed = 0L;
	}

	public void setInterval(int sec)
	{
		// The interval is given in seconds and stored in milliseconds.
		interval = unitMs * sec;
	}

	public int getDelta()
	{
		return delta;
	}

	public void tick()
	{
		long now = System.currentTimeMillis();
		frameCount++;
		elapsed = now - windowStart;

		// Recompute the frame rate once per measuring interval
		if (elapsed > interval)
		{
			long sample = now - windowStart;
			if (sample > 0)
				fps = (int) (frameCount * unitMs / sample);
			frameCount = 0;
			windowStart = now;
		}

		// The milliseconds since the previous tick, or since reset on the first tick.
		delta = (int) (now - lastTime);
		lastDelta = delta;
		lastTime = now;
	}
}
