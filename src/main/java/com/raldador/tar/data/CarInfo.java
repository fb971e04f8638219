/*
 * Holds a car's stats as read from an XD record, with speed values scaled on load. It can also
 * hold per-level upgrade deltas and a role bonus. cloneWithLevel makes a copy with upgrades up to
 * a level summed in. margeRoleAttrib then scales that car's stats in place by a role's
 * percentages.
 */
package com.raldador.tar.data;

import java.util.ArrayList;

public class CarInfo {
	public int id;
	public String name;
	public int level;
	public String carName;
	public String object;
	public String texture;
	public float maxSpeed;
	public float accSpeed;
	public float control;
	public float speedAddition;
	public float scale;
	public float carWidth;
	public float carLength;
	public int cost = 0;
	public String car_pic_index = null;
	
	//车身中心的空间坐标
	public float offset = ConfigDebug.car_control_offset;
	//车身在各个方向的偏移值
	public float offset_x = 0.0f;
	public float offset_y = 0.0f;
	public float offset_z = 0.0f;
	
	public AttributeExt role = null;
	public ArrayList<AttributeExt> upgrade = null;
	
	//控制相关的参数
	public float driftTargetAngle = 0.69813174f; // 约40度（弧度）
	public float gasFactorPlayer = 1.2f;
	public float gasReleasePlayer = 5.0f;
	public float driftSpeedFactor = 1.0f;
	
	public CarInfo()
	{
	}
	
	/**
	 * Field read order must match the record layout. maxSpeed and speedAddition are divided by
	 * 3600 and accSpeed by 100, so a stored 360 becomes 0.1 maxSpeed.
	 */
	public CarInfo(XDReader reader)
	{
		id = reader.readInt();
		name = reader.readString();
		level = reader.readInt();
		carName = reader.readString();
		object = reader.readString();
		texture = reader.readString();
		maxSpeed = reader.readFloat() / 3600.0f;
		accSpeed = reader.readFloat() / 100.0f;
		control = reader.readFloat();
		speedAddition = reader.readFloat() / 3600.0f;
		scale = reader.readFloat();
		carWidth = reader.readFloat();
		carLength = reader.readFloat();
		cost = reader.readInt();
		car_pic_index = reader.readString();
		offset_x = reader.readFloat();
		offset_y = reader.readFloat();
		offset_z = reader.readFloat();
	}
	
	/**
	 * Copies the record stats only. offset, car_pic_index, role, upgrade and the control tuning
	 * fields keep their defaults in the copy.
	 */
	public CarInfo clone()
	{
		CarInfo ci = new CarInfo();
		ci.id = this.id;
		ci.name = this.name;
		ci.level = this.level;
		ci.carName = this.carName;
		ci.object = this.object;
		ci.texture = this.texture;
		ci.maxSpeed = this.maxSpeed;
		ci.accSpeed = this.accSpeed;
		ci.control = this.control;
		ci.speedAddition = this.speedAddition;
		ci.scale = this.scale;
		ci.carWidth = this.carWidth;
		ci.carLength = this.carLength;
		ci.cost = this.cost;		
		ci.offset_x = this.offset_x;
		ci.offset_y = this.offset_y;
		ci.offset_z = this.offset_z;
		return ci;
	}
	
	/**
	 * Sums upgrade entries 0 through car_level inclusive into the copy. max_speed goes to
	 * maxSpeed, accelerate to accSpeed, and curve_speed to speedAddition. For example, level 1
	 * with max_speed deltas 0.01 and 0.02 adds 0.03. Needs upgrade set with at least car_level + 1
	 * entries. role is deep-copied, while upgrade and car_pic_index are not carried over.
	 */
	public CarInfo cloneWithLevel(int car_level)
	{
		CarInfo ci = new CarInfo();
		ci.id = this.id;
		ci.name = this.name;
		ci.level = this.level;
		ci.carName = this.carName;
		ci.object = this.object;
		ci.texture = this.texture;

		ci.maxSpeed = this.maxSpeed;
		ci.accSpeed = this.accSpeed;
		ci.speedAddition = this.speedAddition;
		
		for (int i = 0; i <= car_level; i++)
		{
			AttributeExt ae = upgrade.get(i);
			
			ci.maxSpeed += ae.max_speed;
			ci.accSpeed += ae.accelerate;
			ci.speedAddition += ae.curve_speed;
		}

		ci.control = this.control;
		ci.scale = this.scale;
		ci.carWidth = this.carWidth;
		ci.carLength = this.carLength;
		ci.cost = this.cost;	
		ci.offset_x = this.offset_x;
		ci.offset_y = this.offset_y;
		ci.offset_z = this.offset_z;
		if (role != null)
		{
			ci.role = this.role.clone();
		}
		return ci;
	}
	
	/**
	 * Stores the given role object itself and changes stats in place, so a second call compounds.
	 * A null role leaves the stats unchanged and sets an empty AttributeExt. s_turn uses maxSpeed
	 * before scaling: maxSpeed 0.1, speedAddition 0.04 and curve_speed 0.5 give s_turn 0.03 and
	 * speedAddition 0.07. max_speed 0.2 then makes maxSpeed 0.12.
	 */
	public void margeRoleAttrib(AttributeExt role)
	{
		if (null == role)
		{
			this.role = new AttributeExt();
		}
		else 
		{
			this.role = role;

			float s_turn = (maxSpeed - speedAddition) * role.curve_speed;
			//加速度top speed
			maxSpeed *= (1.0f + role.max_speed);
			accSpeed *= (1.0f + role.accelerate);
			
			//加速，自由转向时的限速
			speedAddition += s_turn;
		}
	}
	
	/**
	 * A null list leaves the current upgrade list in place; a non-null one is stored as is, not
	 * copied.
	 */
	public void setUpgradeInfo(ArrayList<AttributeExt> u)
	{
		if(u != null)
		{
			upgrade = u;
		}
	}
	@Override
	public String toString() {
		return "CarInfo [id=" + id + ", name=" + name + ", level=" + level
				+ ", carName=" + carName + ", object=" + object + ", texture="
				+ texture + ", maxSpeed=" + maxSpeed + ", accSpeed="
				+ accSpeed + ", control=" + control + ", speedAddition="
				+ speedAddition + ", scale=" + scale + ", carWidth="
				+ carWidth + ", carLength=" + carLength + "]";
	}
	
	
}
