/*
 * Blinks a panel and all of its child components between white and a grey-blue tint, switching
 * every sixth of a second of update time.
 */
package com.raldador.tar.components;

public class ShieldPanel extends SAnimPanel {
	private static float TICKET = 1/6f;
	private boolean state = true;
	private float ticket = TICKET;
	public ShieldPanel() {
		super(0, 0);		
	}
	@Override
	public void setColor(int red, int green, int blue, int alpha) {
		super.setColor(red, green, blue, alpha);
		for(SAnimComponent c: components){
			c.setColor(red, green, blue, alpha);
		}
	}
	@Override
	public boolean update(float deltaSeconds) {
		// ticket holds the time left until the next switch; when it reaches zero, it resets to 1/6
		// s and state flips.
		if(ticket>0){
			ticket-=deltaSeconds;
			if(ticket<=0){
				ticket = TICKET;
				state = !state;
				if(state){
					setColor(255, 255, 255, 0);
				}else {
					setColor(156, 171, 188, 0);
				}
			}
		}
		
		return super.update(deltaSeconds);
	}
	
	

}
