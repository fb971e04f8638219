package com.raldador.tar.components;

import com.threed.jpct.FrameBuffer;

import java.util.ArrayList;

/**
 * HUD container: its children are placed relative to it, updated with it and drawn only while it
 * is visible.
 */
public class SAnimPanel extends SAnimComponent {

	protected ArrayList<SAnimComponent> components = new ArrayList<SAnimComponent>();

	public SAnimPanel(int x, int y) {
		super(x, y);
	}

	public void addChild(SAnimComponent c) {
		components.add(c);
		// Sets the parent so the child's position is taken relative to this panel.
		c.setParent(this);
	}

	@Override
	public void draw(FrameBuffer fbb) {
		if (!visible) {
			return;
		}
		for (SAnimComponent c : components) {
			c.draw(fbb);
		}
	}

	/**
	 * Returns true while the panel or one of its children is animating.
	 */
	@Override
	public boolean update(float dt) {
		// A hidden panel does not update its children, so their animations pause.
		if (!visible) {
			return false;
		}
		boolean val = super.update(dt);
		// Every child is updated even after one reports true; there is no short-circuit.
		for (SAnimComponent c : components) {
			if (c.update(dt)) {
				val = true;
			}
		}
		return val;
	}
}
