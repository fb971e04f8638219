package com.raldador.tar.data;

import java.util.ArrayList;

/**
 * One role of data/people_data.xd; attributes and skills come from data/role_upgrade_data.xd.
 */
public class RoleInfo {
	public int roleID;
	/** Half-body picture under UI/ */
	public String mainPic;
	/** Name plate under UI/ */
	public String namePic;
	/** Small head under UI/ */
	public String smallHeadPic;
	/** Big head, a raw texture */
	public String bigHeadPic;

	/**
	 * Not read by the constructor; they stay 0, and attributes stays null, until assigned.
	 */
	public int skill1_id;
	public int skill2_id;
	public ArrayList<AttributeExt> attributes = null;

	/**
	 * The field order must match the record layout of the people data file.
	 */
	public RoleInfo(XDReader reader) {
		// Each read takes the next field of the record, so reordering these shifts every later
		// field.
		roleID = reader.readInt();
		mainPic = reader.readString();
		namePic = reader.readString();
		smallHeadPic = reader.readString();
		bigHeadPic = reader.readString();
	}

	@Override
	public String toString() {
		return "RoleInfo [roleID=" + roleID + ", mainPic=" + mainPic + ", skill1_id=" + skill1_id
				+ ", skill2_id=" + skill2_id + "]";
	}
}
