/*
 * Base for per-state speed actions. setParent with a controller enables the action and null
 * disables it, and the controller calls update each frame.
 */
package com.raldador.tar.ai;

public abstract class AIOperateBase {
	protected AIControlBase parent = null;
	protected boolean removed = false;
	protected boolean enabled = false;
	
	public AIOperateBase() {
	}
	
	public void setParent(AIControlBase parent) {
		if (parent != null) {
			this.parent = parent;
			enable();
		} else {
			disable();
			this.parent = null;
		}
	}
	
	public void enable() {
		enabled = true;
	}
	
	public void disable() {
		enabled = false;
	}
	
	public boolean isRemoved() {
		return removed;
	}
	
	public abstract boolean update(float delta_time);
}
