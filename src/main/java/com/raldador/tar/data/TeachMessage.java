/*
 * Pairs a teach ID with a distance; the constructor overwrites both -1 defaults.
 */
package com.raldador.tar.data;

public class TeachMessage {

	public int teach_id = -1;
	
	public float teach_distance = -1;
	
	public TeachMessage(int id,float dis) {
		
		teach_distance = dis;
		teach_id = id;
		
	}
	
	
}
