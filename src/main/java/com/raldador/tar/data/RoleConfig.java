/*
 * Loads role data once from two .xd tables and answers lookups by role ID. The first call to
 * instance() builds the single object. Its constructor reads one RoleInfo per record of the people
 * table, then fills each role's per-level attribute list and two skill IDs from the upgrade table.
 * The getters check the ID against getCount(); an out-of-range ID logs an error and returns null
 * or an empty string.
 */
package com.raldador.tar.data;

import com.raldador.tools.Debug;

import java.util.ArrayList;

public class RoleConfig {

	public static RoleConfig instance = null;

	/**
	 * Creates the object on the first call and reuses it afterwards; there is no locking around
	 * the null check.
	 */
	public static RoleConfig instance() {
		
		if (instance == null) {
			instance = new RoleConfig();
		}
		
		return instance;
	}

	public ArrayList<RoleInfo> roleInfos = null;

	private RoleConfig() {
	
		XDReader file = XDReader.create("data/people_data.xd");
		
		if (file != null) {
			int count = file.getRecordCount();
			roleInfos = new ArrayList<RoleInfo>(count);
			for (int i = 0; i < count; ++i) {
				RoleInfo info = new RoleInfo(file);
				// add(index, element) throws when index exceeds the current size, so roles must
				// appear in ID order 0, 1, 2 and so on. List position then equals role ID, which
				// every getter relies on.
				roleInfos.add(info.roleID, info);
			}
			file.close();

			file = XDReader.create("data/role_upgrade_data.xd");
			if (file == null) {
				Debug.loge("TAR_XD", "\u89d2\u8272\u5347\u7ea7\u8868\u8bfb\u53d6\u5931\u8d25");
				// Roles from the first table stay loaded even when the upgrade table cannot be
				// opened.
				return;
			}
			count = file.getRecordCount();
			for (int i = 0; i < count; ++i) {
				ArrayList<AttributeExt> as = new ArrayList<AttributeExt>();
				// Each upgrade record holds, in this order: a role ID, a skill ID with its
				// comma-separated per-level values, a second skill ID with its values, and
				// comma-separated per-level costs.
				int rid = file.readInt();
				int skill1_id = file.readInt();
				String[] s1 = file.readString().split(",");
				int skill2_id = file.readInt();
				String[] s2 = file.readString().split(",");
				String[] c = file.readString().split(",");
				
				// Only levels present in all three lists are kept; with 5, 4 and 5 entries, levels
				// 0 to 3 are built.
				int valid_count = Math.min(Math.min(s1.length, s2.length), c.length);
				
				for (int j = 0; j < valid_count; ++j) {
					AttributeExt a = new AttributeExt();
					// Table values are stored as hundredths, so "150" becomes 1.5f.
					a.setAttrib(skill1_id, Float.parseFloat(s1[j])/100.0f);
					a.setAttrib(skill2_id, Float.parseFloat(s2[j])/100.0f);
					a.attrib_cost = Integer.parseInt(c[j]);
					as.add(a);
				}
				
				// Replaces any attributes set earlier for this role, so a later record with the
				// same rid wins.
				RoleInfo info = roleInfos.get(rid);
				info.attributes = as;
				info.skill1_id = skill1_id;
				info.skill2_id = skill2_id;
			}
			file.close();
			Debug.logd("TAR_ROLE", roleInfos.toString());
		}
	}

	/**
	 * u83b7u5f97u89d2u8272u6570
	 * @return u6570u91cf
	 */
	public int getCount() {
		return (roleInfos == null ? 0 : roleInfos.size());
	}

	/**
	 * u83b7u5f97u89d2u8272u5f53u524du529fu80fd
	 * @param rid                 u89d2u8272ID
	 * @param level               u6307u5b9au7ea7u522b
	 * @return                    u5f53u524du89d2u8272u529fu80fd
	 */
	public AttributeExt getRoleAttr(int rid, int level) {
		// Level is a zero-based index into the role's attribute list; any failed check leaves a as
		// null, which is logged once below.
		AttributeExt a = null;

		if (rid < 0 || rid >= getCount() || level < 0) {
			a = null;
		} else {
			RoleInfo info = roleInfos.get(rid);
			
			if (info.attributes == null) {
				a = null;
			}
			else if (level >= info.attributes.size()) {
				a = null;
			}
			else {
				// Callers get the result of clone(), not the stored entry itself.
				a = info.attributes.get(level).clone();
			}
		
		}
		if (a == null) {
			Debug.loge("TAR_DATA_ROLE",
					"\u4eba\u7269\u5c5e\u6027\u52a0\u8f7d\u9519\u8bef\uff0c\u4e0d\u662f\u6ca1\u6709\u526f\u9a7e\uff0c\u5c31\u662f\u50bbX\u7b56\u5212\u586b\u9519\u8868\u4e86");
		}
		return a;
	}

	public String getRolePic(int rid) {
		// An out-of-range ID yields an empty string rather than null, so callers can use the
		// result without a null check.
		if (rid < 0 || rid >= getCount()) {
			Debug.loge("TAR_DATA_ROLE", "\u6ca1\u627e\u5230\u6307\u5b9a\u7684\u534a\u8eab\u50cf\uff0c\u6307\u5b9a\u89d2\u8272\u7684ID\u9519\u8bef: " + rid);
			return "";
		}
		RoleInfo info = roleInfos.get(rid);
		return info.mainPic;
	}

	public String getRoleSmallHeadPic(int rid) {
		if (rid < 0 || rid >= getCount()) {
			Debug.loge("TAR_DATA_ROLE", "\u6ca1\u627e\u5230\u6307\u5b9a\u7684\u5c0f\u5934\u50cf\uff0c\u6307\u5b9a\u89d2\u8272\u7684ID\u9519\u8bef: " + rid);
			return "";
		}
		RoleInfo info = roleInfos.get(rid);
		return info.smallHeadPic;
	}

	public String getRoleBigHeadPic(int rid) {
		if (rid < 0 || rid >= getCount()) {
			Debug.loge("TAR_DATA_ROLE", "\u6ca1\u627e\u5230\u6307\u5b9a\u7684\u5934\u50cf\uff0c\u6307\u5b9a\u89d2\u8272\u7684ID\u9519\u8bef: " + rid);
			return "";
		}
		RoleInfo info = roleInfos.get(rid);
		return info.bigHeadPic;
	}

}
