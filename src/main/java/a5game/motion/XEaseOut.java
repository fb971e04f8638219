package a5game.motion;

/**
 * Runs its motion fast at first: the fraction done is raised to the power 1 / rate.
 */
public class XEaseOut extends XEaseIn {

	public XEaseOut(XMotionInterval inner, float rate) {
		// E.g. rate 2 becomes 0.5, so t 0.25 turns into 0.5.
		super(inner, 1 / rate);
	}
}
