/*
 * Builds a home-screen car as a jPCT dummy root holding a cloned body, with wheels and shadow
 * attached to the body and a speed-trail effect attached to the root. The two factories differ:
 * the resource variant uses separate left and right front wheels plus a rear wheel and turns the
 * front wheels, while the other uses one front wheel and scales the car to 0.81. Because child
 * links in jPCT only chain transforms, addToWorld must add every part to the World itself. show,
 * update and the trail methods then act on whichever parts exist.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.CarInfo;
import com.raldador.tar.effects.CarSpeedTrailEffect;
import com.raldador.tar.service.SharedResources;
import com.threed.jpct.Object3D;
import com.threed.jpct.World;

public class CarInHome extends Object3D {

	private static final long serialVersionUID = -6422411531244308020L;

	public CarInfo carType;

	private Object3D body;
	private Object3D wheelFront;
	private Object3D wheelBack;
	private Object3D wheelFront_l; // left wheel
	private Object3D wheelFront_r; // right wheel
	private Object3D shadow;

	private CarSpeedTrailEffect effectSpeedTrail = null;
	public CarView3D parent = null;

	private CarInHome(Object3D model){
		super(Object3D.createDummyObj());
		// The model is cloned again here, so the body is a separate object from the one the caller
		// passed.
		body = model.cloneObject();
		addChild(body);
	}

	private void addEffects() {
		// Reads carType, so it must run after carType is set; both factories assign it first.
		this.effectSpeedTrail = new CarSpeedTrailEffect(carType);
		addChild(this.effectSpeedTrail);
	}

	public static CarInHome createFromModel (CarView3D parent, CarInfo carType, SharedResources.CarModelResource carModelResource) {

		Object3D carBody = carModelResource.getBody().cloneObject();
		CarInHome car = new CarInHome(carBody);
		car.carType = carType;
		car.wheelBack = carModelResource.getRWheel().cloneObject();
		car.wheelFront_l = carModelResource.getFrontLeftWheel().cloneObject();
		car.wheelFront_r = carModelResource.getFrontRightWheel().cloneObject();
		car.shadow = carModelResource.getShadow().cloneObject();
		car.body.addChild(car.wheelFront_r);
		car.body.addChild(car.wheelFront_l);
		car.body.addChild(car.wheelBack);
		car.body.addChild(car.shadow);
		car.shadow.translate(0, -0.01f, 0);
		// Turns both front wheels 0.5 radians around y; rotateY adds to their current rotation.
		car.setFrontWheelRotate(0.5f);
		car.body.translate(carType.offset_x, 0, carType.offset_z);
		car.addEffects();

		return car;
	}

	public static CarInHome createFromModel (CarView3D parent, CarInfo carType, Object3D body, Object3D wheelFront, Object3D wheelBack, Object3D shadow) {
		return CarInHome.createFromModelEx(parent, carType, body, wheelFront.cloneObject(), wheelBack.cloneObject(), shadow.cloneObject());
	}

	private static CarInHome createFromModelEx (CarView3D parent, CarInfo carType, Object3D body, Object3D wheelFront, Object3D wheelBack, Object3D shadow) {

		CarInHome car = new CarInHome(body);
		car.carType = carType;

		car.wheelFront = wheelFront;
		car.wheelBack = wheelBack;

		car.shadow = shadow;

		car.body.addChild(car.wheelFront);
		car.body.addChild(car.wheelBack);

		car.body.addChild(car.shadow);
		car.shadow.translate(0, -0.01f, 0);

		car.setScale(0.81f);
		car.addEffects();

		return car;
	}

	public void addToWorld(World world) {

		world.addObject(this);
		world.addObject(body);

		if(wheelFront !=null)
			world.addObject(wheelFront);

		// wheelFront_l and wheelFront_r are set together only by the resource factory, so one null
		// check covers both.
		if(wheelFront_l !=null){
			world.addObject(wheelFront_l);
			world.addObject(wheelFront_r);
		}

		world.addObject(wheelBack);
		world.addObject(shadow);

		if (effectSpeedTrail != null) {
			world.addObject(effectSpeedTrail);
		}

	}

	public void setFrontWheelRotate(float flag) {
		if (wheelFront_l != null) {
			wheelFront_l.rotateY(flag);
			wheelFront_r.rotateY(flag);
		}
	}

	public void show(boolean flag){
		setVisibility(flag);
		body.setVisibility(flag);
		if(wheelFront != null) wheelFront.setVisibility(flag);

		if(wheelFront_l != null){
			wheelFront_l.setVisibility(flag);
			wheelFront_r.setVisibility(flag);
		}
		wheelBack.setVisibility(flag);
		shadow.setVisibility(flag);
		if (effectSpeedTrail != null) {
			// The trail stays visible only if it already was, so show(true) leaves a hidden trail
			// hidden.
			effectSpeedTrail.setVisibility(flag && effectSpeedTrail.getVisibility());
		}
	}
	
	public void showHideSpeedTrailEffect(boolean flag){
		if (flag) {
			effectSpeedTrail.play();
		} else{
			effectSpeedTrail.stop();
		}
	}
	
	public void update(float seconds) {
		// Scale is reapplied as 0.81 on every update, for cars from either factory.
		this.setScale(0.81f);
		effectSpeedTrail.update(seconds);
	}

	public void updateForEffect(String id, float seconds) {
		effectSpeedTrail.update(seconds);
	}
}
