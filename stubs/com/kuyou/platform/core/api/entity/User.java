// Stand-in for the KuGou (Kuyou) sign-in platform's user record (vendor jar, not served by any registry).
package com.kuyou.platform.core.api.entity;

import java.io.Serializable;

public class User implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String userName;

	public User(String userName) {
		this.userName = userName;
	}
}
