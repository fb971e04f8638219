package a5game.common;

/**
 * Something an XScrollHandler scrolls.
 */
public interface XScrollNode {
	float getScrollX();

	/**
	 * XScrollHandler moves Y for direction 0 and X for direction 1.
	 */
	float getScrollY();

	void setScrollX(float scrollX);

	void setScrollY(float scrollY);
}
