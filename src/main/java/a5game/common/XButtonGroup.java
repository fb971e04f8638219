/*
 * Holds an ordered, duplicate-free list of buttons and passes cycle, draw, enable and cleanup
 * calls to each one in insertion order. Touch handling walks the same order and stops at the first
 * button that is already in status 2 or that reports the event as handled.
 */
package a5game.common;

import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Vector;

public class XButtonGroup {
	
	private Vector<XButton> buttonSet;
	
	public XButtonGroup() {
		buttonSet = new Vector<XButton>();
	}
	
	//---------- initializing ----------
	public void addButton(XButton button) {
		// Adding a button that is already in the group does nothing, so each button is cycled and
		// drawn once per pass.
		if (buttonSet.indexOf(button) < 0) 
			buttonSet.addElement(button);
	}
	
	// check if contain
	public boolean contain(XButton button) {
		return buttonSet.contains(button);
	}
    
    public void cycle() {
    	for(int i = 0; i < buttonSet.size(); i++)
    	{
    		XButton button = buttonSet.elementAt(i);
    		button.cycle();
    	}
    }

    public void draw(Canvas g, Paint p) {
    	for(int i = 0; i < buttonSet.size(); i++)
    	{
    		XButton button = buttonSet.elementAt(i);
    		button.draw(g, p);
        }
    }
    
	public void cleanup() {
		removeAllButton();
	}
	
	public XButton getButtonAtIdx(int idx) {
		return buttonSet.elementAt(idx);
	}	
	
	// handle touch event
    public boolean handleEvent(XMotionEvent event) 
    {
    	boolean touchConsumed = false;
    	for(int i = 0; i < buttonSet.size(); i++)
    	{
    		XButton button = buttonSet.elementAt(i);
    		// A button already in status 2 claims the event for the group without receiving it,
    		// and the buttons after it are not asked.
    		if(button.getStatus() == 2) {
        		touchConsumed = true;
        		break;
    		}
    		
    		if(button.handleEvent(event)) {
    			touchConsumed = true;
    			break;
    		}
    	}
        return touchConsumed;
    }
	
	//===================== removing ============================
    public void removeAllButton() {
    	for(XButton btn : buttonSet) {
    		// Each button is cleaned up before the list is emptied. removeButton does the same for
    		// one button and calls cleanup even when the button is not in the group.
    		btn.cleanup();
    	}
    	buttonSet.removeAllElements();
    }
    
    public void removeButton(XButton btn) {
    	btn.cleanup();
    	buttonSet.removeElement(btn);
    }
	
	public void setEnableOnAllButtons(boolean control) {
    	for(int i = 0; i < buttonSet.size(); i++)
    	{
    		XButton button = buttonSet.elementAt(i);
    		// true sets status 0 and false sets status 3, which XButton2.handleEvent ignores.
    		button.setStatus(control == true ? (byte) 0 : (byte) 3);
    	}
	}

}
