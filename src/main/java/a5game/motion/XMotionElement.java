/*
 * Holds the motions running on one target and steps them in list order each frame, stopping and
 * removing each one that reports done. motionIndex is both the loop counter of step and the
 * position that removeMotion adjusts, so removing a motion during a step does not skip the next
 * one.
 */
package a5game.motion;

import android.util.Log;

import java.util.Vector;

public class XMotionElement {
	private Vector<XMotion> motions;
	XMotionNode target;
	private int motionIndex;

	public XMotionElement() {
		motions = new Vector<XMotion>();
		target = null;
		motionIndex = 0;
	}
	
	public void addMotion(XMotion motion){
		motions.addElement(motion);
	}
	
	public boolean contains(XMotion motion){
		return motions.contains(motion);
	}
	
	public XMotion getMotion(int tag){
		for(XMotion action : motions){
			if(action.tag == tag){
				return action;
			}
		}
		return null;
	}
	
	public boolean isEmpty(){
		return motions.size() == 0;
	}
	
	public void removeAllMotions(){
		motions.removeAllElements();
		motionIndex = 0;
	}
	
	public void removeMotion(int index){
		motions.removeElementAt(index);
		// Removing index 2 while at index 2 moves motionIndex to 1, so the loop's increment lands
		// on the motion that shifted into slot 2.
		if(motionIndex >= index){
			motionIndex--;
		}
	}
	
	public void removeMotion(XMotion action){
		int index = motions.indexOf(action);
		if(index >= 0){
			removeMotion(index);
		}
	}
	
	public void step(float dt){
		for(motionIndex = 0; motionIndex < motions.size(); motionIndex++){
			try {
			XMotion action = motions.elementAt(motionIndex);
			action.step(dt);
			if(action.isDone()){
				action.stop();
				removeMotion(action);
			}
			} catch (Exception e) {
				// A failing motion is logged and the loop goes on to the next one.
				e.printStackTrace();
				Log.v("XMotionElementStepException", "targetPosX:" + target.getPosX() + ";" + " motionIndex:" + motionIndex);
			}
		}
	}
}
