/*
 * Drives a homing missile along the road's distance/offset coordinates. A dummy parent object
 * carries the missile model and its shadow as children in the game world. start() places it and
 * picks a target, update() advances it each frame, and place() converts distance and offset into a
 * world pose from the road's waypoints. Every update also tests each car except the shooter for a
 * hit. A hit runs triggerAttack, which stops the missile and notifies the struck car; the missile
 * also stops once it has flown RANGE past its launch distance.
 */
package com.raldador.tar.components;

import com.raldador.tools.Debug;
import com.raldador.tools.NotificationCenter;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.WayPoint;

public class DynaObjMissile extends Object3D{
	private final static float SCALE = 2.0F;
	private final static float LENGTH = 1.0F;	//单位:米
	private final static float WIDTH = 1.0F;		//单位:米
	private final static float Y_UP = -1.2F;	//相对车体
	private final static float RANGE = 800.0F;	//单位:米
	private final static float SPEED = 0.277778F;
	private final static float SPEED_OFFSET = 40;    //横向趋近速度

	private static final long serialVersionUID = 1L;
	private Object3D missile;
	private Object3D shadow;

	private boolean active;

	private float length;
	private float width;
	private float speed;
	private float distance;
	private float initialDistance;
	private float offset;
	private float up;
	private CarInGame car;
	private GameView3D game;
	
    SimpleVector sv;
    
    private int effectStep;
    /**
     * Both models are copied, so each missile owns its own mesh instances. They start hidden and
     * inactive until start() is called.
     */
    public DynaObjMissile(Object3D missileModel, Object3D shadowModel, GameView3D game)
    {
    	super(Object3D.createDummyObj());
    	
    	this.game = null;
        active = false;
        up = 0;
  
        sv = new SimpleVector();
        effectStep = 0;

    	
		this.game = game;
		
		missile = new Object3D(missileModel);
		shadow = new Object3D(shadowModel);
		
		addChild(missile);
		addChild(shadow);
		
		length = LENGTH;
		width = WIDTH;
		speed = SPEED;
		up = Y_UP;
		
		game.getWorld().addObject(missile);
		game.getWorld().addObject(shadow);
		
		active = false;
        show(false);
    }
    /**
     * Compares the missile's distance, wrapped by the other car's lap length, with that car's
     * distance. The allowed lead grows with the car's step this frame. Example: length 1, car
     * speed 0.02, dt 0.016 allows 0.5+0.32+2.5=3.32 ahead, 3.0 behind and 4.5 sideways.
     */
    private boolean isCollideWithCar(CarInGame other, float dt)
    {
    	float distance = this.distance%other.roadInfo.fullDistance;
    	
        if((distance - other.distanceAbs) > length/2 + other.speed*dt*1000 + 2.5F)
        {
            return false;
        }
        if((other.distanceAbs - distance) > length/2 + 2.5F)
        {
            return false;
        }
        
        if(Math.abs((offset - other.offset)) > width/2 + 4.0F)
        {
        	return false;
        }
        return true;
    }
    /**
     * Undoes the current translation by moving by its negation rather than resetting the matrix.
     * Rotation is rebuilt from the last waypoint's pitch and heading, and the heading is turned by
     * π/2 to match the model's axis. Offset is passed negated to posAside.
     */
    private void place()
    {
        RoadInfo roadInfo = game.getRoadInfo();
        float distanceOfCurve = roadInfo.getForward(distance);
        WayPoint wayPoint = roadInfo.getLastWayPoint(distance);
        
        getTranslation(sv);
        sv.scalarMul(-1);
        
        translate(sv);
        
        this.clearRotation();

        rotateX(wayPoint.angleV);
        rotateY(-wayPoint.angleH + (float)Math.PI/2);
        
        sv.set(wayPoint.posAside(distanceOfCurve, -offset));
        
        translate(sv);
    }
    private void show(boolean show)
    {
        missile.setVisibility(show);
        shadow.setVisibility(show);
    }
    private void triggerAttack(CarInGame car)
    {
        stop();
        Debug.logd("TAR_Missile", "导弹击中一辆车");
        NotificationCenter.sharedNotificationCenter().post("missile_attack");
        
        car.onAttackedByMissile(); 
    }

    public boolean isActive()
    {
        return active;
    }
    
    /**
     * Fires with no shooter, so no target is searched for and no car is excluded from collisions.
     */
    public void start(float distance, float offset){
    	start(distance, offset, null);
    }   
    
    /**
     * Set only by start(). When non-null, update() homes on it; when null, the missile flies
     * straight along the road.
     */
    CarInGame target_car = null;
    /**
     * The car passed in is the shooter. The target is the car with the smallest lead over the
     * shooter greater than 3, so the shooter (lead 0) and cars behind it are never chosen. If none
     * qualifies, target_car stays null.
     */
    public void start(float distance, float offset, CarInGame car)
    {
        this.car = car;
        this.distance = distance;
        this.offset = offset;
    
	 	missile.clearTranslation();
        shadow.clearTranslation(); 
 
        missile.setScale(SCALE);
        // Lifts the model by Y_UP inside the parent, while the shadow stays at road level.
        missile.translate(0, up, 0);
     
        active = true;
        initialDistance = distance;
        
        show(true);
        
        target_car = null;
        
        if( game != null && game.cars != null && car != null)
        {
        	float target_dis = Float.MAX_VALUE;
        	for(CarInGame v :  game.cars)
        	{
        	   float dis = v.distance - car.distance;
               if(dis > 3.0f && dis < target_dis)
               {
                  target_car = v;
                  
                  Debug.logd("TAR_MISSILE", "找到目标");
                  target_dis = dis;
               }
        	}
        }
        // update() returns early while effectStep is at most 1, so this is what lets a started
        // missile move.
        effectStep = 2;
        
        
        
    }
    public void stop()
    {
        active = false;
        
        show(false);
    }
    /**
     * Per frame the missile advances a = speed*dt*1000, for example about 4.44 at dt 0.016. With a
     * target, distance is clamped so it never passes the target's distance. Offset moves toward
     * the target's offset by SPEED_OFFSET*dt (0.64 at dt 0.016) and snaps to it once the remaining
     * gap is within one step.
     */
    public void update(float dt) 
    {
    	if(!active ||  effectStep <= 1)
    		return;
     	
        float speedRate = 1.0f;

        float speed = this.speed * speedRate;

        float a = speed * dt *1000;
        
        if(speed > 0)
        {
            if(target_car != null)
            {
            	if(distance < target_car.distance)
            	{
            		distance += a;
            		
            		if(distance >= target_car.distance)
            		{
            			distance = target_car.distance;
            		}	
            	}
            	
            	float dx = target_car.offset - offset;
            	float adx = Math.abs(dx);
            	
            	if(adx > 0.001)
            	{
            		float tmp = SPEED_OFFSET * dt;
            		
                	// Example: gap 0.5 gives 0.5/40=0.0125, which is below dt 0.016, so the offset
                	// snaps instead of overshooting.
                	if(adx/SPEED_OFFSET > dt)
                		offset += dx/adx*tmp;   //趋向于目标车
                	else
                		offset = target_car.offset;
            	}
            	else
            	{
            		offset = target_car.offset;
            	}
            	
            }
            else
            {
            	distance += a;
            }
          
            place();
        }
        
        if(game != null && game.cars != null)
        {
	    	for(CarInGame other :  game.cars)
	    	{
	    		// Skips the shooter so the missile cannot hit the car that fired it.
	    		if(car != null && other.equals(car))
	    			continue;
	    		
	    		if(isCollideWithCar(other, dt))
	    		{
	    			triggerAttack(other);
	    			
	    			// Returns right after the first hit, so at most one car is attacked and the
	    			// range check is skipped; stop() has already cleared active.
	    			return;
	    		}
	    	}
        }
       
        // Range counts from the launch distance, not from the wrapped lap position.
        if(distance - initialDistance > RANGE)
        {
            stop();
        }
    }
}
