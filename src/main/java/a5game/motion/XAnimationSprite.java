/*
 * Wraps an AnimationElement as a sprite. cycle advances the element, and draw paints it at the
 * element's own static position with this sprite's alpha, after the base sprite has drawn.
 * setDelegate registers this sprite as the element's delegate, so a finish event comes back
 * through onAnimationFinish and is passed on to the outside listener with the sprite itself as the
 * argument. removeDelegate clears both links.
 */
package a5game.motion;

import a5game.lucidanimation.AnimationDelegate;
import a5game.lucidanimation.AnimationElement;
import a5game.lucidanimation.AnimationFile;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class XAnimationSprite extends XSprite implements AnimationDelegate {
	XAnimationSpriteDelegate delegate_;
	int id;
	AnimationElement anim_;

	public XAnimationSprite(String animationFile, Bitmap[] textures) {
		AnimationFile animFile = new AnimationFile();
		animFile.load(animationFile);
		this.anim_ = new AnimationElement(animFile, textures);
	}
	
	public XAnimationSprite(String animationFile, Bitmap[] textures, float animationScale) {
		AnimationFile animFile = new AnimationFile(animationScale);
		animFile.load(animationFile);
		this.anim_ = new AnimationElement(animFile, textures);
	}
	
	public XAnimationSprite(AnimationElement element){
		this.anim_ = element;
	}

	public XAnimationSprite(AnimationFile file, Bitmap[] textures) {
		anim_ = new AnimationElement(file, textures);
	}
	
	@Override
	public void cycle() {
		if (anim_ != null) {
			anim_.cycle();
		}
	}
	
	@Override
	public void draw(Canvas canvas, Paint paint) {
		super.draw(canvas, paint);
		// Drawn at scale 1 by 1 with rotation 0; only the position and alpha vary.
		anim_.draw(canvas, anim_.staticPosX, anim_.staticPosY, 1, 1, 0, false, this.alpha);
	}

	public AnimationElement getAnimationElement(){
		return anim_;
	}
	
	public int getId() {
		return id;
	}

	@Override
	public void onAnimationFinish(AnimationElement anim) {
		// Finish events from any element other than the one this sprite currently holds are
		// ignored.
		if (anim == anim_) {
			if (delegate_ != null) {
				delegate_.onAnimationFinish(this);
			}
		}
	}

	public void removeDelegate(){
		delegate_ = null;
		if (anim_ != null) {
			anim_.setDelegate(null);
		}
	}

	/**
	 * Stores the value that getId returns; nothing else in this class reads it.
	 */
	public void setCmd(int id) {
		this.id = id;
	}
	
	public void setDelegate(XAnimationSpriteDelegate delegate) {
		delegate_ = delegate;
		if (anim_ != null) {
			anim_.setDelegate(this);
		}
	}
}
