/*
 * Callback that receives the AnimationElement whose animation has finished.
 */
package a5game.lucidanimation;

public interface AnimationDelegate {
	void onAnimationFinish(AnimationElement element);
}
