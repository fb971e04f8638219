/*
 * Types one dialogue line into a string sprite step by step. startShowContent buffers the start
 * and sets state 1. Each cycle then appends one character, or a whole "<...>" tag at once, and
 * shows the buffer; once the index passes the end the state becomes 2, and the next cycle raises
 * the flag read by isbTextShowOver. setShowOver jumps to the full text, and cleanContent empties
 * the sprite and parks the state at 3, which cycleText ignores.
 */
package com.raldador.tar.xui.components;

import a5game.motion.XSprite;
import a5game.motion.XStringSprite;

public class StoryTextTool extends XSprite {
	private boolean bTextShowOver;
	XStringSprite contentSprite0;
	int textState;//0原始状态，1正在显示，2正在点击显示全部,3换人状态，直接初始化
	String showContents;
	int showIndex;
	StringBuffer showContentBuffer;
	String curshowContent;
public StoryTextTool(){
	super();
	init();
}
public void cleanContent(){
	showIndex = 0;
	showContentBuffer.setLength(0);	
	curshowContent = showContentBuffer.toString();								//输出当前字符串
	contentSprite0.setContents(curshowContent);	
	textState = 3;
}
	@Override
public void cycle() {
		super.cycle();
		cycleText();
		
	}
/**
 * Example for "<c>AB": start buffers "<c>" with showIndex 2; the next cycles show "<c>A", then
 * "<c>AB", then switch to state 2 at index 5, and one more cycle sets the done flag.
 */
void cycleText(){
	
	switch(textState){
	case 0:
		break;
	case 1://正在显示
		char ch;
		showIndex++;
		if (showIndex >= showContents.length()) {								//若显示完毕，进入结束状态
			textState = 2;
			showIndex = showContents.length() - 1;
			contentSprite0.setContents(curshowContent);
		} 
		else {							
			ch = showContents.charAt(showIndex);							//输出当前字符
			if(ch == '<'){
				// A tag is copied whole up to its closing '>', and showIndex jumps to that '>' so
				// the next cycle resumes after it.
				int j = showContents.indexOf('>', showIndex);
				showContentBuffer.append(showContents, showIndex, j +1);
				showIndex = j;
			}
			else {
				showContentBuffer.append(ch);
			}
			curshowContent = showContentBuffer.toString();
			contentSprite0.setContents(curshowContent);							//输出当前字符串
		}				
		break;
	case 2://点击显示全部
		bTextShowOver = true;								
		break;
	}
}
public String getShowContents() {
	return showContents;
}
public int getTextState() {
	return textState;
}
@Override
public void init() {
	super.init();
	initShowcontent();
}
/** 
 * 显示内容
 */

void initShowcontent(){

	bTextShowOver = false;
	textState = 0;
	contentSprite0 = new XStringSprite("", 0xffffffff, 23, 680);
	addChild(contentSprite0);
	showIndex = 0;
	showContentBuffer = new StringBuffer();
	
	
	
}
public boolean isbTextShowOver() {
	return bTextShowOver;
}
public void setShowContents(String showContents) {
	this.showContents = showContents;
}
/**
 * Acts only while typing; the done flag is still raised by the next cycleText.
 */
public void setShowOver(){
	if(textState == 1){
		showIndex = showContents.length() - 1;										//禁止动画，直接输出所有字符串
		curshowContent = showContents.toString();
		contentSprite0.setContents(curshowContent);	
		textState = 2;
	}
}
public void setTextState(int textState) {
	this.textState = textState;
}
public void setbTextShowOver(boolean bTextShowOver) {
	this.bTextShowOver = bTextShowOver;
}
/**
 * Throws on an empty string. The first character, or a leading tag, is only buffered here, and
 * the sprite is first updated on the next cycle.
 */
public void startShowContent(String showStrings){
	bTextShowOver = false;
	showIndex =0;
	setShowContents(showStrings);
	showContentBuffer.setLength(0);
	
	int end = showStrings.charAt(showIndex) == '<' ? showStrings.indexOf('>') : 0;
	showContentBuffer.append(showStrings, 0, end + 1);				//输出第一个字符
	showIndex = end;

	curshowContent = showContentBuffer.toString();
	textState = 1;	
}

}
