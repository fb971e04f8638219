package a5game.common;

public class XPoint {
	private float x;
	private float y;

	public XPoint() {
	}

	public XPoint(float x, float y) {
		this.x = x;
		this.y = y;
	}

	public float getX() {
		return x;
	}

	public float getY() {
		return y;
	}

	public void setX(float x) {
		this.x = x;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getLength() {
		return (float) Math.sqrt(x * x + y * y);
	}

	/**
	 * Angle in radians between the vector and the y axis, so (width, length) gives the angle whose
	 * sine is width / diagonal.
	 */
	public float getAngle() {
		// The arguments are (x, y), so the angle is measured from the y axis; e.g. (1, 1) gives
		// pi/4 and (1, 0) gives pi/2.
		return (float) Math.atan2(x, y);
	}

	public void normalize() {
		float len = getLength();
		// A zero vector stays as it is, with no division by zero.
		if (len > 0) {
			x /= len;
			y /= len;
		}
	}
}
