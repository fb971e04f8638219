/*
 * Holds one story entry, either passed in directly or read from an XDReader record as story ID,
 * role ID, location and text, in that order.
 */
package com.raldador.tar.data;

public class StoryData {

	public int storyID;
	
	public int roleID;
	
	public int location;
	
	public String content;
	
	public StoryData() {
		
	}
	
	public StoryData(int storyID,int roleID,int location,String content) {
		
		this.storyID = storyID;
		this.roleID = roleID;
		this.location = location;
		this.content = content;
		
	}
	
	public StoryData(XDReader file) {
	
		loadingStory(file);
	
	}
	
	public void loadingStory(XDReader file) {
		
		storyID = file.readInt();
		roleID = file.readInt();
		location = file.readInt();
		content = file.readString();
		
	}
	
}
