/*
 * Timed effect on a car whose stop ends the car's turbo effect before clearing the timer.
 */
package com.raldador.tar.components;

public class PowerItemEventGas extends PowerItemEvent {

	public PowerItemEventGas(CarInGame carInGame) {
		super(carInGame);

	}
	@Override
	public void onStart(){
		super.onStart();
	}

	@Override
	public void onStop(){

		car.stopTurboEffect();
		super.onStop();
	}
}
