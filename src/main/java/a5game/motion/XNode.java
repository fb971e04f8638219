package a5game.motion;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import java.util.Vector;

/**
 * Scene graph node. Position is relative to the parent; transform applies translate, rotate
 * (degrees) and scale. Children are kept in ascending z order: those below zero are drawn before
 * the node, the rest after it. Loops run by index over the live vector, because nodes may remove
 * themselves or siblings while being drawn or cycled.
 */
public class XNode implements XMotionNode {
	protected XNode parent;
	protected Vector<XNode> children = new Vector<XNode>();
	/**
	 * Kept equal to !children.isEmpty() by addChild, removeChild and init.
	 */
	protected boolean bHasChild;
	protected boolean visible = true;

	protected float posX;
	protected float posY;
	protected float alpha = 1;
	protected float scaleX = 1;
	protected float scaleY = 1;
	protected float rotation;
	/** Where the node's own content sits on its position: 0.5 = centred, 0 = left/top. */
	protected float anchorX = 0.5f;
	protected float anchorY = 0.5f;
	protected int width;
	protected int height;
	protected int zOrder;
	protected int tag;
	protected Rect clipRect;

	public XNode() {
	}

	/**
	 * Detaches the children so that a cleanup() and init() pair rebuilds the node; position, size
	 * and texture stay.
	 */
	public void init() {
		for (int i = 0; i < children.size(); i++) {
			// Parent links are cleared first so detached children don't point back here.
			children.elementAt(i).parent = null;
		}
		children.removeAllElements();
		bHasChild = false;
	}

	/**
	 * Stops this node's motions and cleans up the children, which stay attached.
	 */
	public void cleanup() {
		stopAllMotions();
		for (int i = 0; i < children.size(); i++) {
			// Stops the motions of the whole subtree.
			children.elementAt(i).cleanup();
		}
	}

	public void cycle() {
	}

	public void onEnter() {
	}

	//---------- tree ----------
	public void addChild(XNode child) {
		addChild(child, 0);
	}

	public void addChild(XNode child, int z) {
		// Keeps the child's current tag.
		addChild(child, z, child.tag);
	}

	/**
	 * Inserts after every child of the same or lower z, so equal z keeps insertion order.
	 */
	public void addChild(XNode child, int z, int tag) {
		child.zOrder = z;
		child.tag = tag;
		int i = 0;
		// With <= a new child goes after its equals; e.g. in z 0, 0, 1, a new z 0 goes to index 2.
		while (i < children.size() && children.elementAt(i).zOrder <= z) {
			i++;
		}
		children.insertElementAt(child, i);
		bHasChild = true;
		// The parent is set before onEnter, so onEnter can reach it.
		child.setParent(this);
		child.onEnter();
	}

	public void removeChild(XNode child) {
		removeChild(child, true);
	}

	public void removeChild(XNode child, boolean cleanup) {
		// A null or foreign node is ignored and gets no cleanup.
		if (child == null || !children.removeElement(child)) {
			return;
		}
		bHasChild = !children.isEmpty();
		// The parent link is cleared only when it still points here.
		if (child.parent == this) {
			child.setParent(null);
		}
		if (cleanup) {
			child.cleanup();
		}
	}

	public void removeAllChild() {
		removeAllChild(true);
	}

	public void removeAllChild(boolean cleanup) {
		while (!children.isEmpty()) {
			// Takes the last child each time until the vector is empty.
			removeChild(children.elementAt(children.size() - 1), cleanup);
		}
	}

	public void removeFromParent() {
		if (parent != null) {
			// Uses the default removeChild, which also cleans this node up.
			parent.removeChild(this);
		}
	}

	public XNode getParent() {
		return parent;
	}

	public void setParent(XNode parent) {
		this.parent = parent;
	}

	public Vector<XNode> getChildren() {
		// The live vector, not a copy: changing it changes the tree.
		return children;
	}

	public XNode getChild(int tag) {
		// Looks at direct children only and returns the first match in z order.
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i).tag == tag) {
				return children.elementAt(i);
			}
		}
		return null;
	}

	public int getzOrder() {
		return zOrder;
	}

	//---------- drawing ----------
	public void visit(Canvas canvas, Paint paint) {
		// An invisible node hides its whole subtree.
		if (!visible) {
			return;
		}
		// save/restore keeps this node's transform and clip to its own subtree.
		canvas.save();
		transform(canvas);
		if (clipRect != null) {
			// Applied after transform, so the rect is in the node's local coordinates.
			canvas.clipRect(clipRect);
		}
		int i = 0;
		for (; i < children.size(); i++) {
			XNode child = children.elementAt(i);
			// Children with negative z draw under the node; the loop stops at the first
			// non-negative one.
			if (child.zOrder >= 0) {
				break;
			}
			child.visit(canvas, paint);
		}
		draw(canvas, paint);
		// i carries on from the first child with z >= 0.
		for (; i < children.size(); i++) {
			children.elementAt(i).visit(canvas, paint);
		}
		canvas.restore();
	}

	/**
	 * Uses the node's own fields: a button keeps its own position and translates itself in draw.
	 */
	public void transform(Canvas canvas) {
		canvas.translate(posX, posY);
		// Rotate and scale are skipped when they would change nothing.
		if (rotation != 0) {
			canvas.rotate(rotation);
		}
		if (scaleX != 1 || scaleY != 1) {
			canvas.scale(scaleX, scaleY);
		}
	}

	public void draw(Canvas canvas, Paint paint) {
	}

	//---------- position and look ----------
	public void setPos(float x, float y) {
		setPosX(x);
		setPosY(y);
	}

	public void setPosX(float x) {
		posX = x;
	}

	public void setPosY(float y) {
		posY = y;
	}

	public float getPosX() {
		return posX;
	}

	public float getPosY() {
		return posY;
	}

	public float getToWorldPosX() {
		float x = getPosX();
		// Sums positions only, ignoring the parents' scale and rotation; e.g. a child at 10 in a
		// parent at 100 gives 110.
		for (XNode p = parent; p != null; p = p.parent) {
			x += p.getPosX();
		}
		return x;
	}

	public float getToWorldPosY() {
		float y = getPosY();
		for (XNode p = parent; p != null; p = p.parent) {
			y += p.getPosY();
		}
		return y;
	}

	public void setVisible(boolean visible) {
		this.visible = visible;
	}

	public boolean getVisible() {
		return visible;
	}

	/**
	 * Sets the alpha (0..1) of the node and of its whole subtree.
	 */
	public void setAlpha(float alpha) {
		this.alpha = alpha;
		for (int i = 0; i < children.size(); i++) {
			// Children take the same alpha, not a product; e.g. parent 0.5 over a child at 0.8
			// leaves both at 0.5.
			children.elementAt(i).setAlpha(alpha);
		}
	}

	public float getAlpha() {
		return alpha;
	}

	public void setScale(float scale) {
		setScaleX(scale);
		setScaleY(scale);
	}

	public void setScaleX(float scale) {
		scaleX = scale;
	}

	public void setScaleY(float scale) {
		scaleY = scale;
	}

	public float getScaleX() {
		return scaleX;
	}

	public float getScaleY() {
		return scaleY;
	}

	public void setRotation(float rotation) {
		this.rotation = rotation;
	}

	public float getRotation() {
		return rotation;
	}

	public void setAnchorPoint(float x, float y) {
		anchorX = x;
		anchorY = y;
	}

	public void setAnchorPointX(float x) {
		anchorX = x;
	}

	/** Clip in local coordinates for the node and its children; null for none. */
	public void setClipRect(Rect rect) {
		clipRect = rect;
	}

	public void setContentSize(float width, float height) {
		// Truncated toward zero; e.g. 10.9 becomes 10.
		this.width = (int) width;
		this.height = (int) height;
	}

	/** Unscaled width. */
	public int getWidth() {
		return width;
	}

	/** Unscaled height. */
	public int getHeight() {
		return height;
	}

	//---------- motions ----------
	public void runMotion(XMotion motion) {
		XMotionManager.sharedActionManager().addMotion(motion, this);
	}

	public void stopAllMotions() {
		// cleanup also calls this.
		XMotionManager.sharedActionManager().removeAllMotionsWithTarget(this);
	}
}
