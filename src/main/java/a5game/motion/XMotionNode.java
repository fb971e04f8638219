package a5game.motion;

/**
 * What a motion can animate: position, alpha, rotation (degrees), scale and visibility.
 */
public interface XMotionNode {
	float getAlpha();

	void setAlpha(float alpha);

	float getPosX();

	float getPosY();

	void setPosX(float x);

	void setPosY(float y);

	/**
	 * Rotation is in degrees, alpha 0..1, and scale 1 means unscaled.
	 */
	float getRotation();

	void setRotation(float rotation);

	float getScaleX();

	float getScaleY();

	void setScaleX(float scale);

	void setScaleY(float scale);

	boolean getVisible();

	void setVisible(boolean visible);
}
