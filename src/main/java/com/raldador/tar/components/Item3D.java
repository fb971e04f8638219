/*
 * Base type for items placed on the track. It holds a model, an ItemBody, a collision flag and the
 * World it belongs to. Subclasses supply hit testing against a car, per-frame updates, placement
 * by road distance and offset, and adding to or removing from the world.
 */
package com.raldador.tar.components;

import com.raldador.tar.data.ItemBody;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

public abstract class Item3D {

	public int id = -1;

    protected Object3D models = null;
    
    protected ItemBody body = null;
    protected boolean collisionEnable = false;
    protected int mask_flag =0;
    protected SimpleVector position;
    
    protected World world = null;
    
	   public static Item3D create(int id) {
			return null;
		}
  	  
		/**
		 * Reports false when no model has been set, and does not throw.
		 */
		public boolean isVisiable()
		{
			return models!=null? models.getVisibility():false;
		}
	    
	    public abstract boolean isHit(CarInGame car);
	    
	    public abstract void update(final float dt) ;
	    public abstract void place(float distance, float offset);
	    
	    public abstract void removeFromWorld() ;
	    public  abstract void addToWorld();
	    
	    public World getWorld() {
			return world;
		}

		public void setWorld(World world) {
			this.world = world;
		}

	    public Object3D getModels() {
	        return models;
	    }
	    public ItemBody getBody() {
	        return body;
	    }
	    public void setModels(final Object3D models) {
	        this.models = models;
	    }
	    public void setBody(final ItemBody body) {
	       this.body = body;
	    }

		public int getId() {
			return this.id;
		}
		
		/**
		 * Does nothing when no model has been set.
		 */
		public void setVisiable(boolean visible)
		{
			if(models != null)
			{
				models.setVisibility(visible);
			}
		}

		public boolean isCollisionEnable() {
			return collisionEnable;
		}

		public void setCollisionEnable(boolean collisionEnable) {
			this.collisionEnable = collisionEnable;
		}
}
