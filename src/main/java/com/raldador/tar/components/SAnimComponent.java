/*
 * Base for 2D screen elements holding a position relative to an optional parent, visibility,
 * colour, scale and an optional Animator3D. update advances the animator, copies its position into
 * x and y while it moves, and discards it when finished, hiding the element if requested.
 * Subclasses read the animator's zoom through the scale getters, and draw here only checks
 * visibility.
 */
package com.raldador.tar.components;

import com.raldador.tar.effects.Animator3D;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;

public class SAnimComponent {

	protected int x, y;
	protected boolean visible = true;
	private Animator3D anim = null;
	private boolean hideAfterAnimation = false;
	/**
	 * Starts with alpha 0 in the colour; the separate alpha field starts at 255.
	 */
	protected RGBColor color = new RGBColor(255, 255, 255, 0);
	protected boolean transparency_add_mode = false;
	protected int alpha = 255;
	protected float scalex = 1.0f, scaley = 1.0f;

	protected SAnimComponent parent;

	protected SAnimComponent(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void clearAnimation() {
		anim = null;
	}

	public void draw(FrameBuffer fbb) {
		if (!visible) {
			return;
		}
	}

	/**
	 * These getters return neutral values (axis -1, scale 1) when there is no animation or it is
	 * not zooming.
	 */
	protected int getAnimScaleAxis() {
		return anim != null && anim.isZooming() ? anim.getScaleAxis() : -1;
	}

	protected float getAnimScaleX() {
		return anim != null && anim.isZooming() ? anim.getScaleX() : 1;
	}

	protected float getAnimScaleY() {
		return anim != null && anim.isZooming() ? anim.getScaleY() : 1;
	}

	// position including the parent's offset
	public int getWorldPosX() {
		return parent != null ? parent.getX() + x : x;
	}

	public int getWorldPosY() {
		return parent != null ? parent.getY() + y : y;
	}

	public int getX() {
		return x;
	}

	public int getY() {
		return y;
	}

	public boolean isAnimation() {
		return anim != null;
	}

	public boolean isVisible() {
		return visible;
	}

	public void setColor(int r, int g, int b, int a) {
		color.setTo(r, g, b, a);
	}

	public void setParent(SAnimComponent newParent) {
		parent = newParent;
	}

	public void setPos(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public void setScale(float s) {
		scalex = s;
		scaley = s;
	}

	public void setScaleX(float s) {
		scalex = s;
	}

	public void setScaleY(float s) {
		scaley = s;
	}

	public void setVisible(boolean vis) {
		visible = vis;
	}

	/**
	 * An existing animator is reused, so calling this mid-animation keeps its state and only
	 * updates the hide flag.
	 */
	public Animator3D startAnimation(boolean hideAfterAnimation) {
		this.hideAfterAnimation = hideAfterAnimation;
		if (anim == null) {
			anim = new Animator3D();
		}
		return anim;
	}

	/**
	 * Returns false when hidden or not animating, and true while an animation runs, including the
	 * frame in which it ends.
	 */
	public boolean update(float dt) {
		boolean val = true;
		if (!visible) {
			return false;
		}
		// check anim.
		if (anim != null) {
			boolean removed = !anim.update(dt);

			// translate
			if (anim.isMoving()) {
				SimpleVector newpos = anim.getPos();
				// Animator positions are floats and are rounded to whole pixels.
				x = Math.round(newpos.x);
				y = Math.round(newpos.y);
			}

			// remove...
			if (removed) {
				anim = null;
				if (hideAfterAnimation) {
					visible = false;
				}
			}
		} else {
			val = false;
		}
		return val;
	}
}
