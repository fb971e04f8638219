/*
 * Base for AI speed controllers. update records the player car, and getOperate maps one state bit
 * to an AIOperateBase subclass through the static generate table. The current operate is kept
 * while the requested class is unchanged. Subclasses choose the state; here getFlag and
 * getSpeedFixed return zero and upAI does nothing.
 */
package com.raldador.tar.ai;

import android.util.SparseArray;

import com.raldador.tar.components.CarInGame;

public abstract class AIControlBase {
	
	protected static final int AI_STATE_BASE		= 1 << 0;
	public static final int AI_STATE_NEED_ACC	= 1 << 0;
	public static final int AI_STATE_IN_DRIFT_ZONE	= 1 << 1;
	public static final int AI_STATE_IN_AI_ZONE		= 1 << 2;
	public static final int AI_STATE_ZONE_FRONT		= 1 << 3;
	
	public static final int AI_STATE_NEED_SLOW	= 1 << 4;
	
	public static final int AI_STATE_NEED_KEEP	= 1 << 5;
	
	public static final int AI_STATE_NEED_WAIT	= 1 << 6;
	
	public static final int AI_STATE_NEED_NORMAL= 1 << 7;
	
	/**
	 * Only the ACC, SLOW, KEEP and NORMAL bits have an entry, so any other state, including
	 * combined bits, looks up null.
	 */
	public static SparseArray<Class<? extends AIOperateBase>> generate = null;
	
	static {
		generate = new SparseArray<Class<? extends AIOperateBase>>();
		generate.put(AI_STATE_NEED_ACC, AIOperateSpeedUp.class);
		generate.put(AI_STATE_NEED_SLOW, AIOperateSlowDown.class);
		generate.put(AI_STATE_NEED_KEEP, AIOperateKeep.class);
		generate.put(AI_STATE_NEED_NORMAL, AIOperateNormal.class);
		
	}
	
	protected CarInGame parent = null;
	
	protected CarInGame player = null;
	
	protected AIOperateBase operate = null;
	
	public void setParent(CarInGame parent) {
		this.parent = parent;
	}

	public void update(float delta_time, CarInGame p) {
		player = p;
	}
	
	public int getFlag() {
		return 0;
	}
	
	public float getSpeedFixed() {
		return 0.0f;
	}
	
	public AIOperateBase getOperate(int state) {
		Class<? extends AIOperateBase> c = generate.get(state);
		// A new instance is made only when the class changes, so setParent and its enable hook run
		// once per switch rather than every frame. A lookup miss returns the current operate
		// unchanged.
		if (c != null && (operate == null || c != operate.getClass())) {
			try {
				operate = c.newInstance();
				operate.setParent(this);
			} catch (Exception e) {
				e.printStackTrace();
				operate = null;
			}			
		}
		return operate;
	}
	
	public void upAI(float delta_time) {
		
	}
}
