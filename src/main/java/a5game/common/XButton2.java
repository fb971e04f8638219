/*
 * A button variant that builds its three state images from one bitmap or an array, claims touches
 * with one hit test, and draws itself between its children by z-order. Factory methods fill a
 * three-slot bitmap array and pass it to the XButton constructor. handleEvent moves the status
 * between 0 and 2 according to the touch rectangle. visit wraps the transform, the children and
 * the button's own draw in one canvas save/restore pair.
 */
package a5game.common;

import a5game.motion.XNode;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

public class XButton2 extends XButton {
	
	Bitmap[] bgImgs;
	int[] bgWidth = new int[3];
	int[] bgHeight = new int[3];
	
	public XButton2(Bitmap[] imgs) {
		super(imgs);
	}
	
	//---------- Create imgs button ----------
	public static XButton2 createImgsButton_2(String imgName) 
	{
		// The same cached bitmap fills all three slots, so every status shows the same image.
		Bitmap bm = XTextureCache.getInstance().getBitmap(imgName);
		Bitmap[] imgs = new Bitmap[3];
		for(int i = 0; i < imgs.length; i++)
			imgs[i] = bm;
		return new XButton2(imgs);
	}
	public static XButton createImgsButton(String imgName) 
	{
		return XButton2.createImgsButton_2(imgName);
	}
	public static XButton2 createImgsButton1(Bitmap bm) 
	{
		Bitmap[] imgs = new Bitmap[3];
		for(int i = 0; i < imgs.length; i++) {
			imgs[i] = bm;
		}
		return new XButton2(imgs);
	}

	/**
	 * Reads imgs[0] to imgs[2], so the array needs at least three entries or an
	 * ArrayIndexOutOfBoundsException is thrown.
	 */
	public static XButton2 createImgsButton1(Bitmap[] imgs) 
	{
		Bitmap[] bms = new Bitmap[3];
		for(int i = 0; i < bms.length; i++) {
			bms[i] = imgs[i];
		}
		return new XButton2(imgs);
	}

	@Override
	public void draw(Canvas g, Paint p) {
		super.draw(g, p);
        // The translation happens after drawing, so it only shifts whatever is drawn next on the
        // same canvas; within visit, canvas.restore undoes it.
        g.translate(getPosX(), getPosY());
	}
	
    @Override
    public boolean handleEvent(XMotionEvent event) 
    {
    	// Status 3 is what XButtonGroup.setEnableOnAllButtons sets to disable a button, and status
    	// 2 is set below on a hit. Once pressed, this method ignores further events until
    	// something else changes the status.
    	if(!bVisible || getStatus() == 3 || getStatus() == 2)
    		return false;
    	boolean bConsumed = false;
    	if(XTool.isPointInRect(
    			(int)event.getX(), (int)event.getY(), touchX, touchY, touchWidth, touchHeight))
    	{
    		if(getStatus() != 2)
    			setStatus((byte) 2);
    		bConsumed = true;
    	}else {
    		if(getStatus() != 0)
    			setStatus((byte) 0);
    		bConsumed = false;
    	}
        return bConsumed;
    }

	@Override
	public void visit(Canvas canvas, Paint paint) 
	{
		// non visible
		if(!visible) 
			return;
		
		canvas.save();
		
		// combine
		this.transform(canvas);
		
        // Children are expected in ascending zOrder. The first loop draws those with negative
        // zOrder under the button and stops at the first non-negative one; the second loop resumes
        // from that index above it. For example, zOrders -2, -1, 0, 3 draw as -2, -1, button, 0,
        // 3.
        int i = 0;
        if(bHasChild) 
        { 
        	// 一、forループで、childNodeが自分のoz値に小さい子Nodeを描く。
            for (; i < children.size(); i++) 
            {
                XNode child = children.elementAt(i);
                if(child.getzOrder() >= 0)
                	break;
                child.visit(canvas, paint);
            }
            
            // ================================
            // draw self Node
            draw(canvas, paint);

            // 二、forループで、childNodeが自分のoz値に大きい子Nodeを描く。
            for (; i < children.size(); i++) 
            {
            	children.elementAt(i).visit(canvas, paint);
            }
        }else {
        	// ================================
            // draw self Node
            draw(canvas, paint);
        }   

		canvas.restore();
	}

}
