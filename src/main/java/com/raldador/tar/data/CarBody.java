/*
 * Models a car's axis-aligned footprint on the road. Offset is its lateral centre and distance its
 * position along the track. updateBound derives the left, right, front and back edges from these,
 * and each setter calls it. isHit, isInSameRoad and getDistance compare those edges between two
 * bodies.
 */
package com.raldador.tar.data;

public class CarBody{
	public static final int FRONT = 1;
	public static final int BACK = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	private float m_back;
	private float m_front;
	private float m_left;
	private float m_right;
	
	/**
	 * Starts at Float.MAX_VALUE, and all bounds read 0 until a setter first runs updateBound.
	 */
	private float m_offset = Float.MAX_VALUE;
	private float m_distance = 0.0f;
	private float m_car_width = 1.5f;
	private float m_car_length = 2.0f;
	
	public float hit_delta = 0.0f;
	
	/**
	 * For example, offset 1, distance 10, width 1.5 and length 2 give left 0.25, right 1.75, front
	 * 11 and back 9.
	 */
	private void updateBound()
	{
		m_left = m_offset - m_car_width/2;
		m_right = m_offset + m_car_width/2;
		m_front = m_distance + m_car_length/2;
		m_back = m_distance - m_car_length/2;
	}
	
	public float getCarLength() {
		return m_car_length;
	}


	public float getCarWidth() {
		return m_car_width;
	}

	/**
	 * Returns the along-track gap between the two bodies' ends, ignoring lateral position; a
	 * negative value means overlap. Distances 10 and 13 with length 2 each give 3 - 2 = 1.
	 */
	public float getDistance(CarBody other) {
		float dis = other.m_distance - this.m_distance;
		
		float cl = (m_car_length + other.m_car_length) * 0.5f;
		
		dis = Math.abs(dis);
		
		dis -= cl;
		
		return dis;
	}

	public float getLeft() {
		return m_left;
	}

	public float getOffset() {
		return m_offset;
	}

	public float getRight() {
		return m_right;
	}

	/**
	 * Returns 0 if any of the four gaps is positive, so edges that just touch still count as a
	 * hit. BACK wins when its overlap is the smaller, and hit_delta stores that negative gap. For
	 * example, db -0.5 and df -3.5 give BACK with -0.5. LEFT or RIGHT is only reached when df is
	 * exactly 0.
	 */
	public int isHit(CarBody other) {
		int res = 0;
		
		//this在other前面多少米
		float db = m_back - other.m_front;
		//this在other后面多少米
		float df = other.m_back - m_front;
		//this在other右边多少米
		float dl = this.m_left - other.m_right;
		//this在other左边多少米
		float dr = other.m_left - m_right;
		
		if (db > 0.0f || df > 0.0f || dl > 0.0f || dr > 0.0f)
		{
			//无碰撞
			return res;
		}
		
		if (db < 0.0f && db >= df)
		{
			//后面碰到
			res = BACK;
			hit_delta = db;
		}
		else if (df < 0.0f)
		{
			//前面碰到
			res = FRONT;
			hit_delta = df;
		}
		else if (dl < 0.0f)
		{
			//左面碰到
			res = LEFT;
			hit_delta = dl;
		}
		else if (dr < 0.0f)
		{
			//右面碰到
			res = RIGHT;
			hit_delta = dr;
		}
		
		return res;
	}
	
	/**
	 * True when the lateral ranges overlap or touch.
	 */
	public boolean isInSameRoad(CarBody other)
	{
		if (other.m_left > m_right || other.m_right < m_left)
		{
			return false;
		}
		return true;
	}
	
	public void setCarLength(float carLength) {
		this.m_car_length = carLength;
		updateBound();
	}


	/**
	 * Skips the recompute if the width is unchanged.
	 */
	public void setCarWidth(float carWidth) {
		if(Float.compare(carWidth ,m_car_width) == 0)
		{
			return;
		}
		this.m_car_width = carWidth;
		updateBound();
	}

	
	public void setDistance(float distance) {
		this.m_distance = distance;
		updateBound();
	}

	/**
	 * Skips the recompute if the offset is unchanged.
	 */
	public void setOffset(float offset) {
		if (Float.compare(m_offset, offset) == 0)
		{
			return;
		}
		this.m_offset = offset;
		updateBound();
	}

	
	
	
}
