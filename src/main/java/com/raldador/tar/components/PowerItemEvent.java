/*
 * Times an effect on one car: start loads elapsed with the duration and calls onStart, and update
 * counts it down and calls onStop at zero. Despite its name, elapsed holds the time remaining.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.SoundManager;

public abstract class PowerItemEvent {
	protected CarInGame car; // 作用车辆
	protected float duration = 0f; // 持续时间
    protected float elapsed = 0f;
	protected boolean active; // 是否激活状态

	
	public PowerItemEvent(CarInGame car){
		this.car = car;
	}
	
	public float getDuration(){
		return this.duration;
	}

	public float getLeftTime(){
		return this.elapsed;
	}

	public void onStart() {
        if(car.type == 1)
            SoundManager.instance().playSound("game_item_acc");
		active = true;
	}

	public void onStop() {
		active = false;
		elapsed = 0f;
	}
	
	public void onUpdate(float timePassed){
		
	}
	
	public void reset(){
		elapsed = 0f;
	}
	
	public void setDuration(float duration){
		this.duration = duration;
	}

    public void start(){
        elapsed = duration;
        onStart();
    }
	
	/**
	 * Restarting a running event only reloads the timer; onStart runs only when the event was
	 * idle.
	 */
	public void start(float duration) {
        if(elapsed > 0f){
            this.elapsed = duration;
        } else {
            this.elapsed = duration;
			onStart();
        }
	}

	public void update(float timePassed) {
        if(elapsed > 0f){
            elapsed -= timePassed;
            // onStop zeroes elapsed, so later updates do nothing until the event is started again.
            if(elapsed <= 0f){
                onStop();
            } else {
                onUpdate(timePassed);
            }
        }
	}
}
