/*
 * Timed acceleration effect that turns the car's effect on at start and off when its DURATION
 * timer runs out.
 */
package com.raldador.tar.components;

public class PowerItemEventAcc extends PowerItemEvent {
	private final static float DURATION = 2f;


	public PowerItemEventAcc(CarInGame carInGame) {
		super(carInGame);
		setDuration(DURATION);
	}

	@Override
	public void onStart(){
        car.startAccEffect();

        super.onStart();
	}

	@Override
	public void onStop(){
        car.stopAccEffect();

        super.onStop();
	}

	/**
	 * Example: with 0.5 remaining and time 2 the timer becomes 2; with 3 remaining it stays 3.
	 */
	@Override
	public void start(float time){
        // 重复调用时取剩余时间与新时间中较长的一个
        super.start(Math.max(elapsed, time));
        if(car.type == 1)
            car.game.doSound("game_item_acc");
	}

	@Override
	public void update(float timePassed) {
		super.update(timePassed);
	}
}
