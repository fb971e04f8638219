/*
 * Frame-driven scheduler that groups motions by target node, one XMotionElement per target matched
 * by reference. sharedActionManager lazily creates one shared instance. addMotion files a motion
 * under its target and starts it. update steps every element and drops elements left empty, and
 * the remove methods take motions out by tag, by instance or by target.
 */
package a5game.motion;

import java.util.Vector;

public class XMotionManager {
	private static XMotionManager _sharedActionManager;
	private Vector<XMotionElement> motionElements;

	public XMotionManager() {
		motionElements = new Vector<XMotionElement>();
	}

	public static XMotionManager sharedActionManager() {
		if (_sharedActionManager == null) {
			_sharedActionManager = new XMotionManager();
		}
		return _sharedActionManager;
	}
	
	/**
	 * The motion is started only after it has been filed under its target, once per target.
	 */
	public void addMotion(XMotion action, XMotionNode target){
		XMotionElement element = null;
		for(XMotionElement e : motionElements){
			// Targets are compared by reference, not by equals.
			if(e.target == target){
				element = e;
				break;
			}
		}
		
		if(element != null){
			// a motion run again on the same target restarts; it is not stepped twice
			if(!element.contains(action)){
				element.addMotion(action);
			}
		}else{
			element = new XMotionElement();
			element.target = target;
			element.addMotion(action);
			motionElements.addElement(element);
		}
		
		action.startWithTarget(target);
	}

	public XMotion getMotion(int tag, XMotionNode target) {
		if (target != null) {
			for (XMotionElement e : motionElements) {
				if (e.target == target) {
					// Answers from the first element whose target matches, and gives null when
					// that element has no motion with the tag.
					return e.getMotion(tag);
				}
			}
		}
		return null;
	}

	public void removeAllMotion() {
		// This method and the other remove methods do not call stop, so no delegate is told of the
		// removal.
		motionElements.removeAllElements();
	}

	public synchronized void removeAllMotionsWithTarget(XMotionNode target) {
		if (target != null) {
			try {
				for (XMotionElement e : motionElements) {
					if (e.target == target) {
						e.removeAllMotions();
						// The emptied element stays in the list until the next update drops it.
						break;
					}
				}
			} catch (Throwable e) {
				e.printStackTrace();
			}			
		}
	}

	public void removeMotion(int tag, XMotionNode target) {
		if (target != null) {
			for (XMotionElement e : motionElements) {
				if (e.target == target) {
					XMotion action = e.getMotion(tag);
					if (action != null) {
						e.removeMotion(action);
					}
					break;
				}
			}
		}
	}

	public void removeMotion(XMotion action) {
		if (action != null) {
			for (XMotionElement e : motionElements) {
				if (e.contains(action)) {
					e.removeMotion(action);
					break;
				}
			}
		}
	}
	
	public void update(float dt){
		int i = 0;
		while (i < motionElements.size()) {
			try {
				XMotionElement e = motionElements.elementAt(i);
				e.step(dt);
				if(e.isEmpty()){
					// the next element has moved into slot i
					motionElements.removeElementAt(i);
					continue;
				}
				i++;
			} catch (Exception e) {
				e.printStackTrace();
				// Moves past a failing element so the loop cannot keep retrying the same slot.
				i++;
			}
		}
	}
}
