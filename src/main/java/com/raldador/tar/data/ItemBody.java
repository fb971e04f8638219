/*
 * The rectangle a car covers on the road, in offset (across the road) and distance (along it).
 * Setters recompute the cached bounds. Width and length setters also rebuild the normalized
 * diagonal that isHit uses to tell which side was struck.
 */
package com.raldador.tar.data;

import a5game.common.XPoint;

public class ItemBody {
	public static final int FRONT = 1;
	public static final int BACK = 2;
	public static final int LEFT = 3;
	public static final int RIGHT = 4;

	public float diagonal_angle;
	private float m_back;
	private float m_distance = 0;
	private float m_front;

	private float m_left;
	/**
	 * Starts at Float.MAX_VALUE, so the first setOffset with any real value differs and triggers
	 * updateBound.
	 */
	private float m_offset = Float.MAX_VALUE;
	private float m_right;
	
	private float m_car_width = 1.5f;
	private float m_car_length = 2f;
	public float hit_delta = 0;
	public float diagonal_length = 0;

	/**
	 * The unit vector along (width, length); it is set only by setCarLength or a changing
	 * setCarWidth.
	 */
	XPoint vector = new XPoint();

	private void updateBound() {
		m_left = m_offset - m_car_width / 2;
		m_right = m_offset + m_car_width / 2;
		m_front = m_distance + m_car_length / 2;
		m_back = m_distance - m_car_length / 2;
	}

	public float getCarLength() {
		return m_car_length;
	}

	public float getCarWidth() {
		return m_car_width;
	}

	/**
	 * Gap along the road between the nearest ends, negative when they overlap: distances 10 and 14
	 * with lengths 2 and 2 give 4 - 2 = 2.
	 */
	public float getDistance(ItemBody body) {
		float dist = body.m_distance - m_distance;

		float max_dist = (m_car_length + body.m_car_length) * 0.5f;

		return Math.abs(dist) - max_dist;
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

	public int isHit(ItemBody body) {
		boolean hit = false;
		float offset = 0;
		float dist = 0;

		// Each value is the gap on one side; a positive gap means the rectangles are apart on that
		// axis.
		float l1 = m_back - body.m_front;
		float l2 = body.m_back - m_front;
		float l3 = m_left - body.m_right;
		float l4 = body.m_left - m_right;

		// Here hit is true when the bodies are separated, and that case returns 0 for no contact.
		hit = l1 > 0 || l2 > 0 || l3 > 0 || l4 > 0;

		if (hit)
			return 0;

		offset = body.m_offset - m_offset;
		dist = body.m_distance - m_distance;

		// compare the direction to the other body with the diagonal to pick the hit side
		XPoint p = new XPoint(Math.abs(offset), Math.abs(dist));
		p.normalize();

		// A direction flatter than the diagonal is a side hit. Example: width 1.5 and length 2
		// give a diagonal x of 0.6; a body at offset +1.2 and distance +0.5 has a unit x of about
		// 0.923, which gives RIGHT.
		if (p.getX() > vector.getX()) {
			return offset > 0 ? RIGHT : LEFT;
		} else {
			return dist > 0 ? FRONT : BACK;
		}
	}

	/**
	 * Compares the lateral spans only, and edges that exactly touch count as the same road.
	 */
	public boolean isInSameRoad(ItemBody body) {
		if (body.m_left > m_right)
			return false;
		else if (body.m_right < m_left)
			return false;
		else
			return true;
	}

	public void setCarLength(float length) {
		m_car_length = length;
		updateBound();
		
		vector.setX(m_car_width);
		vector.setY(m_car_length);
		diagonal_length = vector.getLength();
		diagonal_angle = vector.getAngle();
		vector.normalize();
	}

	public void setCarWidth(float width) {
		// Unlike setCarLength, it skips all work when the width is unchanged.
		if (Float.compare(width, m_car_width) != 0) {
			m_car_width = width;
			updateBound();

			vector.setX(m_car_width);
			vector.setY(m_car_length);
			diagonal_length = vector.getLength();
			diagonal_angle = vector.getAngle();
			vector.normalize();
		}
	}

	public void setDistance(float distance) {
		m_distance = distance;
		updateBound();
	}

	public void setOffset(float offset) {
		if (Float.compare(m_offset, offset) != 0) {
			m_offset = offset;
			updateBound();
		}
	}

}
