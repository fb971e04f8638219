/*
 * Base motion whose step and update do nothing and whose isDone is always true, so a plain XMotion
 * finishes on its first step; subclasses override these. startWithTarget binds the target. stop
 * passes that target to the delegate before clearing it.
 */
package a5game.motion;

public class XMotion {
	public static final int XACTION_TAG_INVALID = -1;
	protected XMotionDelegate delegate;
	public XMotionNode originalTarget_;
	public XMotionNode target_;
	public int tag = XACTION_TAG_INVALID;

	public int getTag() {
		return tag;
	}
	
	public void init() {
		this.tag = XACTION_TAG_INVALID;
		originalTarget_ = null;
		this.target_ = null;
	}

	public boolean isDone() {
		return true;
	}

	public void setDelegate(XMotionDelegate delegate) {
		this.delegate = delegate;
	}

	public void setTag(int tag) {
		this.tag = tag;
	}
	
	public void startWithTarget(XMotionNode target) {
		this.originalTarget_ = target;
		this.target_ = target;
	}

	public void step(float dt) {

	}

	public void stop() {
		if(delegate != null){
			delegate.onMotionFinish(this, target_);
		}
		if (target_ != null) {
			target_ = null;
		}
	}

	public void update(float time) {
	}
}
