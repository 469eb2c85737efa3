/*
 * Integrates a fixed-point motion step per frame. computeOffset adds a force of scale*speed on y
 * and scales the accumulated force by segment and frameTime into motion. It then scales motion by
 * frameTime into a whole-number offset with y flipped, and clears the force after each call.
 * segment comes from Lookup for the current heading and is recomputed only after setRangeStart or
 * setDirection changed a value, as marked by dirty.
 */
package unnamed;

public class Hud
{
	public Vector2 position, motion, view;

	public int heading, scale, speed, segment, segmentOffset, strength = FixedMath.one;

	public boolean dirty;

	public Lookup table;

	public Hud()
	{
		table = new Lookup();
		position = new Vector2();
		motion = new Vector2();
		view = new Vector2();
		// Moves scale from 0 to the fixed-point default, so dirty starts true and the first
		// computeOffset looks up segment.
		setRangeStart(Hud.defaultZoom);
	}

	public Point computeOffset(final int frameTime)
	{
		if (dirty) updateSegment(frameTime);
		applyForce(new Vector2(0, scaledSpeed()));
		Vector2 delta = new Vector2();
		delta = position.scale(segment);
		delta = delta.scale(frameTime);
		motion = motion.add(delta);
		delta = motion.scale(frameTime);
		Point corrected = new Point();
		corrected.x = FixedMath.toInt(delta.x);
		corrected.y = -FixedMath.toInt(delta.y);
		resetPosition();
		delta = null;
		return corrected;
	}

	public void resetPosition() { position.x = position.y = 0; }

	public void applyForce(final Vector2 offset) { position.x += offset.x; position.y += offset.y; }

	public void setRangeStart(final int zoom)
	{
		if (scale != FixedMath.toFixed(zoom)) { scale = FixedMath.toFixed(zoom); dirty = true; }
	}

	public int scaledSpeed() { return scale * speed; }

	public void setDirection(final int rot)
	{
		// heading is stored as rot*41 and getDirection divides it back; for example, rot 3 gives
		// 123.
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

	public void setRangeEnd(int s) { speed = s; }

	public int getDirection() { return heading / Hud.speedFactor; }

	// a fresh start: no motion, no force, the segment of the current heading
	public void apply()
	{
		motion.reset();
		resetPosition();
		updateSegment(0);
	}

	public static int defaultZoom = 0x10, maxZoom = 0x20, minOffset = -0x08, maxOffset = -0x0A, speedFactor = 0x29;

	public static int rangeStart = defaultZoom, rangeEnd = 6, jumpBase = -640, jumpStep = -40;
}
