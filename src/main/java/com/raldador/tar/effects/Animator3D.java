package com.raldador.tar.effects;

import com.threed.jpct.SimpleVector;

/**
 * Tweens a position, a rotation angle and a zoom scale, each on its own track, over time in
 * seconds. The owner reads the values back after each update.
 * <p>
 * ease picks the curve: 0 is linear, n > 0 a power curve of degree n + 1. flags picks its shape:
 * EASE_IN (0x100) starts slowly, EASE_OUT (0x200) ends slowly, both (0x300) do both; with neither
 * the curve is linear.
 */
public class Animator3D {

	private static final int EASE_IN = 0x100;
	private static final int EASE_OUT = 0x200;

	/**
	 * The timing of one track. The value holds at its start during the delay, then follows the
	 * curve and stays at its end once the duration has passed.
	 */
	private static class Track {
		private final float duration, delay;
		private final int ease, flags;
		private float time = 0f;

		Track(float duration, int ease, int flags, float delay) {
			this.duration = duration;
			this.ease = ease;
			this.flags = flags;
			this.delay = delay;
		}

		boolean isRunning() {
			return time < delay + duration;
		}

		/** Eased progress, 0 to 1. */
		float progress() {
			// A zero or negative duration counts as done: the value jumps to its end at once, even
			// during the delay, though isRunning() stays true until the delay has passed.
			float t = duration > 0f ? (time - delay) / duration : 1f;
			// The clamp holds the start during the delay and the end after the duration, since
			// time keeps growing past both.
			t = Math.max(0f, Math.min(1f, t));
			if (ease <= 0) {
				return t;
			}
			// With ease 1 the curve is a square: at t = 0.5, EASE_IN returns 0.25 and EASE_OUT
			// returns 0.75.
			int p = ease + 1;
			// Only the two ease bits count. Any other bits in flags are ignored.
			switch (flags & (EASE_IN | EASE_OUT)) {
			case EASE_IN:
				return (float) Math.pow(t, p);
			case EASE_OUT:
				return 1f - (float) Math.pow(1f - t, p);
			case EASE_IN | EASE_OUT:
				// Each half is the power curve squeezed into half the time and half the height, so
				// the halves meet at 0.5 when t is 0.5. With p = 2, t = 0.25 gives 0.125.
				return t < 0.5f ? (float) Math.pow(2f * t, p) / 2f : 1f - (float) Math.pow(2f - 2f * t, p) / 2f;
			default:
				return t;
			}
		}
	}

	private Track moveTrack, rotateTrack, zoomTrack;

	private final SimpleVector moveFrom = new SimpleVector();
	private final SimpleVector moveTo = new SimpleVector();
	private final SimpleVector moveArc = new SimpleVector();
	private final SimpleVector pos = new SimpleVector();

	private float rotateFrom, rotateTo, rotation;

	private int scaleAxis = -1;
	private float zoomFrom, zoomTo, zoomArc, scale = 1f;

	public Animator3D() {
	}

	public void move(SimpleVector from, SimpleVector to, float duration, int ease, int flags) {
		move(from, to, duration, ease, flags, SimpleVector.ORIGIN, 0f);
	}

	/**
	 * Moves from one point to another after delay seconds. arc bends the path: it is added in full
	 * half-way and not at all at either end, so ORIGIN gives a straight path.
	 */
	public void move(SimpleVector from, SimpleVector to, float duration, int ease, int flags, SimpleVector arc, float delay) {
		moveFrom.set(from);
		moveTo.set(to);
		moveArc.set(arc);
		moveTrack = new Track(duration, ease, flags, delay);
		// Applied at once so the getters show the start value before the first update, or the end
		// value if duration is zero.
		apply();
	}

	/** Turns an angle (radians) from one value to another. */
	public void rotate(float from, float to, float duration, int ease, int flags) {
		rotateFrom = from;
		rotateTo = to;
		rotateTrack = new Track(duration, ease, flags, 0f);
		apply();
	}

	public void zoom(float from, float to, float duration, int ease, int flags) {
		zoom(-1, from, to, duration, ease, flags, 0f, 0f);
	}

	/**
	 * Scales from one value to another after delay seconds; axis is handed back as given by
	 * getScaleAxis() for the owner to apply, -1 meaning both axes. arc is added to the scale
	 * half-way, as in move.
	 */
	public void zoom(int axis, float from, float to, float duration, int ease, int flags, float arc, float delay) {
		scaleAxis = axis;
		zoomFrom = from;
		zoomTo = to;
		zoomArc = arc;
		zoomTrack = new Track(duration, ease, flags, delay);
		apply();
	}

	/**
	 * Advances every track by dt seconds. Returns true while a track is still running, false once
	 * all have reached their ends (the values then hold the end values).
	 */
	public boolean update(float dt) {
		// Only tracks that were given advance. A finished track keeps counting, which the clamp in
		// progress() absorbs.
		if (moveTrack != null) {
			moveTrack.time += dt;
		}
		if (rotateTrack != null) {
			rotateTrack.time += dt;
		}
		if (zoomTrack != null) {
			zoomTrack.time += dt;
		}
		apply();
		return isAnimating();
	}

	private void apply() {
		if (moveTrack != null) {
			float e = moveTrack.progress();
			// sin(pi e) is 0 at both ends and 1 at e = 0.5, so the full arc shows at the eased
			// half-way point, not at half the time.
			float arc = (float) Math.sin(Math.PI * e);
			pos.set(moveFrom.x + (moveTo.x - moveFrom.x) * e + moveArc.x * arc,
					moveFrom.y + (moveTo.y - moveFrom.y) * e + moveArc.y * arc,
					moveFrom.z + (moveTo.z - moveFrom.z) * e + moveArc.z * arc);
		}
		if (rotateTrack != null) {
			rotation = rotateFrom + (rotateTo - rotateFrom) * rotateTrack.progress();
		}
		if (zoomTrack != null) {
			float e = zoomTrack.progress();
			scale = zoomFrom + (zoomTo - zoomFrom) * e + zoomArc * (float) Math.sin(Math.PI * e);
		}
	}

	/** Drops every track. */
	public void clearAnimation() {
		// pos, rotation and scale keep their last values.
		moveTrack = null;
		rotateTrack = null;
		zoomTrack = null;
	}

	public boolean isAnimating() {
		return (moveTrack != null && moveTrack.isRunning()) || (rotateTrack != null && rotateTrack.isRunning())
				|| (zoomTrack != null && zoomTrack.isRunning());
	}

	/** True once a move is given, also after it has ended, until clearAnimation(). */
	public boolean isMoving() {
		return moveTrack != null;
	}

	/** True once a rotation is given, also after it has ended, until clearAnimation(). */
	public boolean isRotating() {
		return rotateTrack != null;
	}

	/** True once a zoom is given, also after it has ended, until clearAnimation(). */
	public boolean isZooming() {
		return zoomTrack != null;
	}

	public SimpleVector getPos() {
		// A new vector, so the caller cannot shift the internal position.
		return new SimpleVector(pos);
	}

	public float getRotation() {
		return rotation;
	}

	public int getScaleAxis() {
		return scaleAxis;
	}

	public float getScaleX() {
		return scale;
	}

	public float getScaleY() {
		return scale;
	}
}
