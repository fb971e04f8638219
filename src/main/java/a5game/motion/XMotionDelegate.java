/*
 * Callback that receives a finished motion and the node it animated.
 */
package a5game.motion;

public interface XMotionDelegate {
	void onMotionFinish(XMotion motion, XMotionNode target);
}
