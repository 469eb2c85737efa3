package unnamed;

public class Hud
{
	public Vector2 position, target, view;

	public int heading, scale, speed, segment, segmentOffset;

	public boolean dirty;

	public Lookup table;

	public Hud()
	{
		table = new Lookup();
		position = new Vector2();
		target = new Vector2();
		view = new Vector2();
		setScale(Hud.defaultZoom);
	}

	public Point computeOffset(final int frameTime)
	{
		if (dirty) updateSegment(frameTime);
		move(new Vector2(0, scaledSpeed()));
		Vector2 delta = new Vector2();
		delta = position.scale(segment);
		delta = delta.scale(frameTime);
		target = target.add(delta);
		delta = target.scale(frameTime);
		Point corrected = new Point();
		corrected.x = FixedMath.toInt(delta.x);
		corrected.y = -FixedMath.toInt(delta.y);
		resetPosition();
		delta = null;
		return corrected;
	}

	public void resetPosition() { position.x = position.y = 0; }

	public void move(final Vector2 offset) { position.x += offset.x; position.y += offset.y; }

	public void setScale(final int zoom)
	{
		if (scale != FixedMath.toFixed(zoom)) { scale = FixedMath.toFixed(zoom); dirty = true; }
	}

	public int scaledSpeed() { return scale * speed; }

	public void setHeading(final int rot)
	{
		if (heading != Hud.speedFactor * rot) { heading = Hud.speedFactor * rot; dirty = true; }
	}

	public void updateSegment(int frameTime)
	{
		segment = Lookup.valueAt(Lookup.entries, heading);
		segmentOffset = Lookup.valueAt(Lookup.entries, (int) new Vector2(0, scaledSpeed()).scale(segment).length());
		Vector2 delta = new Vector2();
		delta = position.scale(segment);
		delta = delta.scale(frameTime);
		view = delta;
		dirty = false;
		delta = null;
	}

	public void setSpeed(int s) { speed = s; }

	public static int defaultZoom = 0x10, maxZoom = 0x20, minOffset = -0x08, maxOffset = -0x0A, speedFactor = 0x29;
}
