/*
 * Holds a set of float attribute bonuses (speed, turning, acceleration, item timings and
 * percentages) plus a cost. Bonuses are combined by adding field by field. Callers that need to
 * work by index read and write the same fields through numeric ids 0 to 10.
 */
package com.raldador.tar.data;

public class AttributeExt {

	public float max_speed = 0.0f;
	public float curve_speed = 0.0f;
	public float accelerate = 0.0f;
	public float bomb_unchanged = 0.0f;
	public float impact_Invincible_percent = 0.0f;
	public float gold_addition = 0.0f;
	public float thunder_time = 0.0f;
	public float race_time = 0.0f;
	public float acc_time = 0.0f;
	public float magnet_percent = 0.0f;
	public float bomb_percent = 0.0f;
	/**
	 * attrib_cost is not touched by add(), clone() or the id switches, so copies and sums keep it
	 * at 0.
	 */
	public int attrib_cost = 0;


	/**
	 * Returns a new object equal to left plus right, leaving both inputs unchanged. left must be
	 * non-null; a null right gives a plain copy of left.
	 */
	public static AttributeExt marge (AttributeExt left , AttributeExt right)
	{
		AttributeExt res = left.clone();
		res.add(right);
		return res;
	}

	/**
	 * Adds each of the eleven float fields of other into this object; a null other changes
	 * nothing. For example, max_speed 0.1 plus 0.05 gives 0.15.
	 */
	public void add (AttributeExt other)
	{
		if (null != other)
		{
			max_speed += other.max_speed;
			curve_speed += other.curve_speed;
			accelerate += other.accelerate;
			bomb_unchanged += other.bomb_unchanged;
			impact_Invincible_percent += other.impact_Invincible_percent;
			gold_addition += other.gold_addition;
			thunder_time += other.thunder_time;
			race_time += other.race_time;
			acc_time += other.acc_time;
			magnet_percent += other.magnet_percent;
			bomb_percent += other.bomb_percent;
		}
	}
	
	/**
	 * Builds a new instance and copies the eleven float fields.
	 */
	public AttributeExt clone()
	{
		AttributeExt res = new AttributeExt();
		res.max_speed = max_speed;
		res.curve_speed = curve_speed;
		res.accelerate = accelerate;
		res.bomb_unchanged = bomb_unchanged;
		res.impact_Invincible_percent = impact_Invincible_percent;
		res.gold_addition = gold_addition;
		res.thunder_time = thunder_time;
		res.race_time = race_time;
		res.acc_time = acc_time;
		res.magnet_percent = magnet_percent;
		res.bomb_percent = bomb_percent;
		return res;
	}
	
	/**
	 * Ids 0 to 10 map to the float fields in declaration order, so 0 is max_speed and 10 is
	 * bomb_percent. Any other id returns -1.
	 */
	public float getAttrib(int id)
	{
		float res = -1.0f;
		switch(id)
		{
		case 0:
			res = max_speed;
			break;
		case 1:
			res = curve_speed;
			break;
		case 2:
			res = accelerate;
			break;
		case 3:
			res = bomb_unchanged;
			break;
		case 4:
			res = impact_Invincible_percent;
			break;
		case 5:
			res = gold_addition;
			break;
		case 6:
			res = thunder_time;
			break;
		case 7:
			res = race_time;
			break;
		case 8:
			res = acc_time;
			break;
		case 9:
			res = magnet_percent;
			break;
		case 10:
			res = bomb_percent;
			break;
		}
		return res;
	}
	
	/**
	 * Uses the same id-to-field order as getAttrib. Ids outside 0 to 10 are ignored.
	 */
	public void setAttrib(int id , float value)
	{
		switch(id)
		{
		case 0:
			max_speed = value;
			break;
		case 1:
			curve_speed = value;
			break;
		case 2:
			accelerate = value;
			break;
		case 3:
			bomb_unchanged = value;
			break;
		case 4:
			impact_Invincible_percent = value;
			break;
		case 5:
			gold_addition = value;
			break;
		case 6:
			thunder_time = value;
			break;
		case 7:
			race_time = value;
			break;
		case 8:
			acc_time = value;
			break;
		case 9:
			magnet_percent = value;
			break;
		case 10:
			bomb_percent = value;
			break;
		}
	}

	/**
	 * Prints only the first three fields.
	 */
	@Override
	public String toString() {
		return "AttributeExt [max_speed=" + max_speed + ", curve_speed="
				+ curve_speed + ", accelerate=" + accelerate + "]";
	}
}
