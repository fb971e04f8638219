/*
 * Keeps one shared record of a working size and of the size passed to init. Width and height start
 * at 854 by 480. init stores the other size and flags small screens in Debug. The lock methods
 * derive the edges and centre from the working size, so those getters read zero until a lock
 * method has run.
 */
package com.raldador.tools;

public class ScreenManager {
	private static ScreenManager g_instance = null;

	private float m_left = 0, m_right = 0, m_top = 0, m_bottom = 0;
	private float m_width = 854, m_height = 480, m_org_width = 0, m_org_height = 0;
	private float m_center_x = 0, m_center_y = 0;

	public static void destory() {
		g_instance = null;
	}

	public static ScreenManager sharedScreenManager() {
		if (g_instance == null) {
			g_instance = new ScreenManager();
		}
		return g_instance;
	}

	/**
	 * The edges span the full working size from the origin; 854 by 480 gives centre (427, 240),
	 * right 854 and bottom 480.
	 */
	private void updateConfig() {
		m_center_x = m_width * 0.5f;
		m_center_y = m_height * 0.5f;
		m_left = 0;
		m_top = 0;
		m_right = m_width;
		m_bottom = m_height;
	}

	public float geTeft() {
		return m_left;
	}

	public float geTop() {
		return m_top;
	}

	public float geTottom() {
		return m_bottom;
	}

	public float getCenterX() {
		return m_center_x;
	}

	public float getCenterY() {
		return m_center_y;
	}

	public float getHeight() {
		return m_height;
	}

	public float getOrgHeight() {
		return m_org_height;
	}

	public float getOrgWidth() {
		return m_org_width;
	}

	public float getRight() {
		return m_right;
	}

	public float getWidth() {
		return m_width;
	}

	public void init(float w, float h) {
		m_org_width = w;
		m_org_height = h;
		// Both sides must be under 855: 854 by 480 counts as low, while 1280 by 720 does not
		// because its width is too large.
		Debug.LOW_DEVICES = (w < 855 && h < 855);
	}

	public void lockHeight(float height) {
		updateConfig();
	}

	public void lockWidth(float width) {
		updateConfig();
	}

	@Override
	public String toString() {
		return "ScreenManager [m_left=" + m_left + ", m_right=" + m_right
				+ ", m_top=" + m_top + ", m_bottom=" + m_bottom + ", m_width="
				+ m_width + ", m_height=" + m_height + ", m_org_width="
				+ m_org_width + ", m_org_height=" + m_org_height
				+ ", m_center_x=" + m_center_x + ", m_center_y=" + m_center_y
				+ "]";
	}
}
