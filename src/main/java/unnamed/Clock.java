/*
 * Measures frame timing from System.currentTimeMillis. tick, called once per frame, records the
 * milliseconds since the previous tick. Once more than period seconds have passed since the last
 * sample, it also recomputes frames per second.
 */
package unnamed;

public class Clock
{
	private long period, periodTicks, frameCount, accumulated;

	private long lastSample, lastFrame, millisPerSecond, delta, frameTime;

	private long fps;

	private long sampleCounter;

	public int totalElapsed;

	public long totalDelta;

	public Clock() {}

	public Clock(final long period)
	{
		millisPerSecond = 1000L;
		setPeriod(period);
		frameCount = 0L;
		accumulated = 0L;
		lastSample = lastFrame = System.currentTimeMillis();
		totalElapsed = 0;
		totalDelta = 0L;
		sampleCounter = 0L;
	}

	/**
	 * Unlike the constructor, this leaves totalDelta and fps as they were.
	 */
	public void reset()
	{
		frameCount = 0L;
		accumulated = 0L;
		lastSample = lastFrame = System.currentTimeMillis();
		totalElapsed = 0;
		sampleCounter = 0L;
	}

	public long getFrameTime() { return frameTime; }

	public void tick()
	{
		final long now = System.currentTimeMillis();
		++frameCount;
		if (++sampleCounter > 5000L) sampleCounter = 0L;
		if (now - lastSample > periodTicks)
		{
			final long elapsed = now - lastSample;
			// For example, 30 frames over 1000 ms gives 30*1000/1000 = 30.
			if (elapsed > 0L) fps = (int) frameCount * millisPerSecond / elapsed;
			frameCount = 0L;
			lastSample = now;
			accumulated += period;
		}
		delta = (int) (now - lastFrame);
		// frameTime is four times the real delta, and totalElapsed, an int, sums these scaled
		// values.
		frameTime = delta * 4L;
		lastFrame = now;
		totalElapsed += frameTime;
		totalDelta += delta;
	}

	public void setPeriod(final long period)
	{
		this.period = period;
		periodTicks = millisPerSecond * period;
	}
}
