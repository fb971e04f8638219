/*
 * Plays a scripted dialogue scene. The constructor reads the story's lines (speaker, screen
 * location 0 or 1, text) from a data file. loadRes then builds two speaker sprites, one dialogue
 * box with two StoryTextTool text areas, full-screen tap buttons and fade motions. cycle runs a
 * state machine: START decides whether the current line's speaker must fade in, be swapped, or can
 * speak at once; STORY types the text; OVER advances storyIndex and rests in INIT until the next
 * tap. Fade motions call back into onMotionFinish, which starts the text after a fade-in, or swaps
 * the texture and returns to START after a fade-out.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XFadeTo;
import a5game.motion.XLabel;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tar.data.StoryData;
import com.raldador.tar.data.XDReader;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

import java.util.ArrayList;

public class StoryLayer extends XNode implements A5GameState, XMotionDelegate,XActionListener{
	/**
	 * INIT waits for a tap or a running motion, START picks the next step for the current line,
	 * STORY types text, and OVER moves on to the next line.
	 */
	public static final byte STORY_STATEINIT = 0;		//初始
	public static final byte STORY_STATESTART = 1;		//出现人物
	public static final byte STORY_STATESTORY = 2;		//出现台词
	public static final byte STORY_STATEOVER = 3;		//台词出完
	public byte story_state;							//状态
	//stroy data
	int id;
	
	/**
	 * Parallel arrays indexed by line number, all filled from storyDatas in initStoryDatas and all
	 * of the same length; who values index both superstarStr and nameStrings.
	 */
	int[] storyID;										//故事每句话剧情ID
	int[] location;										//故事每句话出现位置
	int[] who;											//每句话张嘴的人 根据RoleId到XROLE里找图片名
	String[] storyStrings;								//故事每句话
	
	/**
	 * Speaker currently assigned to location 0 and whether its sprite has finished fading in;
	 * initStoryDatas seeds the speaker with the first line at that location, and onMotionFinish
	 * updates both after fades.
	 */
	int location0PNum;		// 0秒
	boolean bLocation0had;
	int location1PNum;		// 1秒
	boolean bLocation1had;
	// text
	XLabel nameLabel;
	
	/**
	 * Both text areas sit at the same screen position; only the one for the current line's
	 * location is typed, and the other is emptied when the location switches.
	 */
	StoryTextTool contentText0;							//对话区域 - 策划叫秒
	StoryTextTool contentText1;							
	public int storyIndex;									//故事索引
	
	/**
	 * Cleared when the story data file cannot be opened, which makes init skip loading and makes
	 * cycle do nothing.
	 */
	public boolean bBeforeGameStory = true;

	boolean bDialogue;//是否有对话
	//button
	private XButton fastButton;
	XButton goOutButton;
	XButton screenButton0;//left
	XButton screenButton1;//frist
	XButton flushButton;
	XButtonGroup btnGroup;
	XSprite locationSprite0;//0秒
	XMotion into;
	XMotionInterval fadeIn;
	XMotionInterval fadeOut;
	XMotionInterval locationmovetTo0;
	XMotionInterval locationmovetTo1;
	XMotionInterval locationmovetTo2;
	XMotionInterval locationmovetTo3;
	XSprite locationSprite1;
	XSprite contentRectSprite0;
	/**
	 * 角色名字，写死了
	 */
	String[] nameStrings = { "山鸡", "浩南", "阿珂", "芸芸", "彤彤", "阿儒",
			"小倾城", "小白", "哇哇", "钟小妹", "皇阿玛", "月亮", "鹏哥", "琪琪", "刘师傅",
			"大川", "志杰" };
	
	
	ArrayList<StoryData> storyDatas;
	
	/**
	 * Texture path per role index, filled in loadRes; the extra last slot holds a fixed image
	 * path.
	 */
	String[] superstarStr = new String[RoleConfig.instance().getCount()+1] ;
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();
	
	public boolean bStoryOver = false;

	/**
	 * True for the sprite of the location currently speaking; visit draws that sprite above the
	 * dimming overlay and the other one below it.
	 */
	public boolean bBlack0 = false;						//0秒发黑处理
	public boolean bBlack1 = false;
	
	XAnimationSprite touchXASprite;//点击动画
	XActionListener listener;

	/**
	 * initStoryDatas must run before init, because init reads bBeforeGameStory and loadRes reads
	 * the arrays it fills.
	 */
	public StoryLayer(int id,XActionListener listener) {
		initStoryDatas(id);	
		this.id=id;
		this.listener=listener;
		init();
	
	}
	/**
	 * Screen taps restart the START step for the current line; fastButton finishes typing the
	 * current line at once, and the next cycle then sees the text done and moves to OVER.
	 */
	public void actionPerformed(XActionEvent action) {
		Object obj = action.getSource();
		if(obj == screenButton0 || obj == screenButton1){
			if (story_state != STORY_STATESTART) {
				story_state = STORY_STATESTART;
			}
		}else if(obj == flushButton){
			story_state = STORY_STATESTART;
			// Pushing storyIndex past the last line makes cycle take its end-of-story branch.
			storyIndex = storyID.length;
		}
		
		if(obj == fastButton){
			switch(location[storyIndex]){
			case 0:
				contentText0.setShowOver();
				Debug.loge("跳过按钮！！！！", "故事0000000");
				break;
			case 1:
				contentText1.setShowOver();
				Debug.loge("跳过按钮！！！！", "故事1111111");
				break;
			}
		}
	}

	@Override
	public void cleanup() {
		super.cleanup();
		// Textures are released only when story data was loaded, that is when who is not null.
		if(who != null){
			for (int i = 0; i < who.length; i++) {
				XTextureCache.getInstance().removeTexture(superstarStr[who[i]]);					//清除掉story时加载的图片
			}
			XTextureCache.getInstance().removeTexture("UI/story_0.png");
		}
	}
	
	
	@Override
	public void cycle() {

		if (!bBeforeGameStory)
			return;
		touchXASprite.cycle();
		btnGroup.cycle();
		
		if(story_state == STORY_STATESTORY){
			fastButton.cycle();
		}

		// End of story. On the first pass while in START, shown speakers fade out and their text
		// areas are emptied; the state then drops to INIT, so this hide step runs only once.
		// goOutButton, whose command 4109 goes to the listener, is cycled only here.
		if (storyIndex >= storyID.length) {								//故事已经走完

			if (story_state == STORY_STATESTART) {		//隐藏控件并确保其不再走该函数

				screenButton0.runMotion(locationmovetTo3);
				if (bLocation0had) {												//隐藏角色标签及隐藏对话框

					contentText0.cleanContent();
					locationSprite0.runMotion(locationmovetTo2);
				}
				if (bLocation1had) {
					contentText1.cleanContent();
					locationSprite1.runMotion(locationmovetTo3);
				}
				goOutButton.cycle();
			}
			flushButton.setVisible(false);
			story_state = STORY_STATEINIT;

		} else {
			switch (story_state) {
			case STORY_STATEINIT:
				break;
			case STORY_STATESTART:		
				// The first line always fades its sprite in with who[0] as the texture;
				// onMotionFinish then starts the text.
				if(storyIndex == 0){								//第一句话
					switch(location[storyIndex]){
					case 0:
						Bitmap locationBitmap0 = XTextureCache.getInstance()
								.getBitmap(superstarStr[who[0]]);					//切换图片
						locationSprite0.setTexture(locationBitmap0);
						Debug.logd("zneil", "story layer,sprite0");
						locationSprite0.runMotion(locationmovetTo0);				
						// Parking in INIT while a motion runs keeps this START block from
						// rerunning every frame; the motion's finish callback sets the next state.
						story_state = STORY_STATEINIT;	
						break;
					case 1:
						Bitmap locationBitmap1 = XTextureCache.getInstance()
								.getBitmap(superstarStr[who[0]]);					//切换图片
						locationSprite1.setTexture(locationBitmap1);
						Debug.logd("zneil", "story layer,sprite1");
						locationSprite1.runMotion(locationmovetTo1);				
						story_state = STORY_STATEINIT;	
						break;
					}	
				}
				else {
					// The location changed, so the other text area is emptied; the speaker at the
					// new location then talks at once, is faded out to be swapped, or is faded in
					// if not yet shown.
					if(location[storyIndex] != location[storyIndex-1]){						//上下两句在不同位置
						switch(location[storyIndex]){
						case 0://0秒		
							contentText1.cleanContent();									
							if (bLocation0had) {														//0秒已经出场
								if(who[storyIndex] == location0PNum){								//上下两句都是0秒张嘴
									contentText0.startShowContent(storyStrings[storyIndex]);		//输出对话
									bBlack0 = true;
									bBlack1 = false;
									story_state = STORY_STATESTORY;
								}
								else{																	//0秒人物改变
									// After this fade-out, onMotionFinish loads who[storyIndex]
									// into the sprite and returns to START, where bLocation0had is
									// now false and the sprite fades in with the new speaker.
									locationSprite0.runMotion(locationmovetTo2);
									story_state = STORY_STATEINIT;	
								}
							}
							else{																	//0秒未出场 进行显现
								Bitmap locationBitmap0 = XTextureCache.getInstance()
										.getBitmap(superstarStr[who[storyIndex]]);					//切换图片
								locationSprite0.setTexture(locationBitmap0);
								locationSprite0.runMotion(locationmovetTo0);				
								story_state = STORY_STATEINIT;	
							}			
							break;	
						case 1://1秒

							contentText0.cleanContent();
							if (bLocation1had) {
								if(who[storyIndex] == location1PNum){									
									contentText1.startShowContent(storyStrings[storyIndex]);		
									bBlack1 = true;
									bBlack0 = false;
									story_state = STORY_STATESTORY;
								}
								else{																	//1秒人物改变
									locationSprite1.runMotion(locationmovetTo3);
									story_state = STORY_STATEINIT;	
								}
							}
							else{																	//1秒未出场
								Bitmap locationBitmap1 = XTextureCache.getInstance()
										.getBitmap(superstarStr[who[storyIndex]]);					//切换图片
								locationSprite1.setTexture(locationBitmap1);
								locationSprite1.runMotion(locationmovetTo1);				
								story_state = STORY_STATEINIT;	
							}										
							break;
						}
					}
					else{																	//上下两句位置相同
						switch(location[storyIndex]){
						case 0://0秒
							if (who[storyIndex] == location0PNum) {						//0秒还是上句的人张嘴
								// Alpha below 1 means the sprite is faded out or still fading, so
								// it is shown before any text starts.
								if(locationSprite0.getAlpha() < 1){									//0秒还未出场！
									Bitmap locationBitmap0 = XTextureCache.getInstance()
											.getBitmap(superstarStr[who[storyIndex]]);					//切换图片
									locationSprite0.setTexture(locationBitmap0);
									locationSprite0.runMotion(locationmovetTo0);				
									story_state = STORY_STATEINIT;	
								}		
								else{																		//来出场的人还是上句的人
									contentText0.startShowContent(storyStrings[storyIndex]);		//输出对话
									bBlack0 = true;
									bBlack1 = false;
									story_state = STORY_STATESTORY;
								}
							}
							else{																	//0秒人物改变
								locationSprite0.runMotion(locationmovetTo2);
								location0PNum = who[storyIndex];
								story_state = STORY_STATEINIT;	
							}
							break;
						case 1://1秒
							if (who[storyIndex] == location1PNum) {
								if(locationSprite1.getAlpha() < 1){
									Bitmap locationBitmap1 = XTextureCache.getInstance()
											.getBitmap(superstarStr[who[storyIndex]]);					//切换图片
									locationSprite1.setTexture(locationBitmap1);
									
									locationSprite1.runMotion(locationmovetTo1);				
									story_state = STORY_STATEINIT;	
								}		
								else{																	//来出场的人还是上句的人
									contentText1.startShowContent(storyStrings[storyIndex]);		
									bBlack1= true;
									bBlack0 = false;
									story_state = STORY_STATESTORY;
								}
							}
							else{
								locationSprite1.runMotion(locationmovetTo3);
								location1PNum = who[storyIndex];
								story_state = STORY_STATEINIT;	
							}
							break;
						}
					}
				}

				// Runs on every cycle spent in START, so the name always follows the current
				// line's speaker.
				nameLabel.setString(nameStrings[who[storyIndex]]);								//换人名

				break;
			// Typing advances one step per cycle; the done flag is set one cycle after the text is
			// complete, as cycleText in StoryTextTool shows.
			case STORY_STATESTORY:				
				switch(location[storyIndex]){
				case 0://0秒 ， 判断对话是否显现结束			
					contentText0.cycle();
					if(contentText0.isbTextShowOver()){		
						story_state = STORY_STATEOVER;
					}
					break;
				case 1:
					contentText1.cycle();
					if(contentText1.isbTextShowOver()){									
						story_state = STORY_STATEOVER;
					}
					break;
				}			
				break;
			// After advancing, the state rests in INIT until a screen tap sets START for the new
			// line.
			case STORY_STATEOVER:
				//对话已经显示完毕，继续
				storyIndex++;
				story_state = STORY_STATEINIT;	
				
				break;
			}
		}
	}
	public void draw(Canvas canvas, Paint p) {
		super.draw(canvas, p);
	}
	/**
	 * 是否开始游戏前播放剧情
	 * @return
	 */
	public boolean getBeforeGameStory(){
		return bBeforeGameStory;
	}
	public void handleEvent(XMotionEvent m) {
		// Screen taps reach screenButton0 and screenButton1 only in INIT, while in STORY a tap
		// goes to fastButton.
		if (story_state == STORY_STATEINIT) {									//只在开始还未走剧情时响应点击
			if (screenButton0 != null) {
				screenButton0.handleEvent(m);
			}

			if (screenButton1 != null) {
				screenButton1.handleEvent(m);
			}
		}
		if (flushButton != null) {
			flushButton.handleEvent(m);
		}
		if(goOutButton != null){
			goOutButton.handleEvent(m);
		}	
		
		if(story_state == STORY_STATESTORY){
				fastButton.handleEvent(m);
		}
	}
	
	@Override
	public void init() {
		super.init();
		if(!bBeforeGameStory){
			listener.actionPerformed(new XActionEvent(4109));

		}else {
			loadRes();
		}
	}
	
	/**
	 * Builds one StoryData per record of "data/story<id>_data.xd", copies their fields into the
	 * parallel arrays and records the first speaker at each location; a missing file clears
	 * bBeforeGameStory.
	 */
	void initStoryDatas(int storyID){

		storyDatas = new ArrayList<StoryData>();		
		XDReader reader = XDReader.create("data/story"+storyID+"_data.xd");		//加载对应剧情介绍信息
		if(reader != null){
			for (int i = 0; i < reader.getRecordCount(); i++) {			
				storyDatas.add(new StoryData(reader));
			}
			reader.close();
			this.storyID = new int[storyDatas.size()];
			location = new int[storyDatas.size()];
			who = new int[storyDatas.size()];
			storyStrings= new String[storyDatas.size()];
			for (int i = 0; i < storyDatas.size(); i++) {
				this.storyID[i] = storyDatas.get(i).storyID;
				who[i] = storyDatas.get(i).roleID;
				location[i] = storyDatas.get(i).location;
				storyStrings[i] = storyDatas.get(i).content;
				Debug.logd("storyDatas-------", ""+i+"storyID:"+this.storyID[i]+"location:"+location[i]+"storyStrings"+ storyStrings[i]);
			}
			// The first line whose location is 0 (or 1 in the next loop) gives that side's
			// starting speaker; a side never used keeps 0.
			for (int i = 0; i < this.storyID.length; i++) {
				if(location[i] == 0){
					location0PNum = who[i];
					break;
				}
			}
			for (int i = 0; i < this.storyID.length; i++) {
				if(location[i] == 1){
					location1PNum = who[i];
					break;
				}
			}
		}
		else {
			bBeforeGameStory = false;
		}
				
	}
	
	/**
	 * Assumes at least one line, since who[0] picks the initial textures and name.
	 */
	public void loadRes() {
		
		//统计位置，判断是否两边都有人说话
		int locationSum = 0;
		// With every location 0 or 1, the sum lies strictly between 0 and the count only when both
		// sides speak: {0,1,0} gives 1 of 3, so true; {0,0} gives 0, so false.
		for (int i = 0; i < location.length; i++) {
			 locationSum += location[i];
		}
		bLocation0had = false;
		bLocation1had = false;
		if(locationSum > 0 && locationSum < location.length){
			bDialogue = true;
		}
		else {
			bDialogue = false;
		}
		
		// Indices below the last map to "UI/" plus the mainPic of the role at the same index in
		// RoleConfig.
		for (int i = 0; i < superstarStr.length; i++) {					//加入图片地址
			if (i < superstarStr.length-1) {				
				superstarStr[i] = "UI/"
					+ RoleConfig.instance().roleInfos.get(i).mainPic;

			}
			else {
				superstarStr[i] = "UI/role17.png";
			}
			
		}
		story_state = STORY_STATEINIT;
		storyIndex = 0;

		fadeIn = new XFadeTo( 0.1f , 1f);
		fadeIn.setDelegate(this);
		fadeOut = new XFadeTo( 0.1f , 0f);
		fadeOut.setDelegate(this);
	
		btnGroup = new XButtonGroup();	

		// 人物
		locationSprite0 = new XSprite(superstarStr[who[0]]);
		addChild(locationSprite0, 0, 1000);
		locationSprite0.setPos(183f, h / 3 * 2 - 25); 
		locationSprite0.setAlpha(0f);
		
		locationSprite1 = new XSprite(superstarStr[who[0]]);
		addChild(locationSprite1, 0, 1001);
		locationSprite1.setPos(w - 183f, h / 3 * 2 - 25); 
		locationSprite1.setAlpha(0f);
		
		contentRectSprite0 = new XSprite("UI/story_0.png");
		addChild(contentRectSprite0);
		contentRectSprite0.setPos(w / 2 - contentRectSprite0.getWidth() / 2,h - contentRectSprite0.getHeight() / 2);

		// 0.1 s fades: the 0 and 1 motions fade speakers in at locations 0 and 1, and 2 and 3 fade
		// them out; onMotionFinish tells them apart by identity, so each instance must stay
		// distinct.
		locationmovetTo0 = new XFadeTo(0.1f, 1f);
		locationmovetTo0.setDelegate(this);
		locationmovetTo1 = new XFadeTo(0.1f, 1f);
		locationmovetTo1.setDelegate(this);
		locationmovetTo2 = new XFadeTo(0.1f, 0f);
		locationmovetTo2.setDelegate(this);
		locationmovetTo3 = new XFadeTo(0.1f, 0f);
		locationmovetTo3.setDelegate(this);
		//人物名称
		nameLabel = new XLabel(nameStrings[who[0]], 27);
		nameLabel.setColor(0xfeff11);
		addChild(nameLabel);
		nameLabel.setPos(w / 2 - contentRectSprite0.getWidth() / 2 + 16,
				h - contentRectSprite0.getHeight() / 2 - 47);

		//文本内容 - 左对话框
		contentText0 = new StoryTextTool();
		addChild(contentText0);
		contentText0.setPos(w / 2 - contentRectSprite0.getWidth() / 2 + 32,
				h - contentRectSprite0.getHeight() / 2 - 15);		

		//文本内容 - 又对话框
		contentText1 = new StoryTextTool();
		addChild(contentText1);
		contentText1.setPos(w / 2 - contentRectSprite0.getWidth() / 2 + 32,
				h - contentRectSprite0.getHeight() / 2 - 15);
				
		Bitmap [] bitmaps = new Bitmap[3];
		bitmaps[0] = XTextureCache.getInstance().getBitmap(
				"UI/story_1_0.png");
		flushButton = XButton.createImgsButton(bitmaps);
		flushButton.setActionListener(listener);				
		flushButton.setCommand(4109);
		flushButton.setPos(w - flushButton.getWidth()-15, 10);
		// The skip button is shown only for story ids below 42.
		if(id< 42){
			flushButton.setVisible(true);
		}else {
			flushButton.setVisible(false);
		}
		addChild(flushButton);																		
		btnGroup.addButton(flushButton);
		
		// Tap area covering the screen except a strip on the right as wide as flushButton plus 20
		// pixels, where flushButton sits.
		screenButton0 = new XButtonBig(0, 0, (int) w - flushButton.getWidth() -20 , (int) h);	//点击屏幕，确保为 任意空白区域
		screenButton0.init();																	//	init按键后生效触摸区域
		screenButton0.setTouchRange(0, 0,(int) w - flushButton.getWidth() -20, (int) h);
		addChild(screenButton0);
		screenButton0.setDefaultClickSound(null);
		screenButton0.setPos(0, 0);
		screenButton0.setActionListener(this);
		btnGroup.addButton(screenButton0);
		//第二层的button
		screenButton1 = new XButtonBig(0, 0, (int) w, (int) h - flushButton.getHeight() - 15); //点击屏幕，确保为 任意空白区域
		screenButton1.init();
		screenButton1.setTouchRange(0, 0, (int) w, (int) h - flushButton.getHeight() - 15);
		screenButton1.setDefaultClickSound(null);
		addChild(screenButton1);
		screenButton1.setPos(0, 0);
		screenButton1.setActionListener(this);
		btnGroup.addButton(screenButton1);
		
		// Full-screen button sending command 4109 to the listener; cycle only runs it after the
		// last line.
		goOutButton = XButton.createNoImgButton(0, 0, (int) w, (int) h);
		goOutButton.init();
		addChild(goOutButton);
		goOutButton.setActionListener(listener);				
		goOutButton.setCommand(4109);
		goOutButton.setTouchRange(0, 0,(int) w, (int) h);
		goOutButton.setDefaultClickSound(null);
		goOutButton.setPos(0, 0);
		
		fastButton = XButton.createNoImgButton(0, 0, (int) w, (int) h);	//点击屏幕，确保为 任意空白区域
		fastButton.init();																	//	init按键后生效触摸区域
		addChild(fastButton);
		fastButton.setDefaultClickSound(null);
		fastButton.setActionListener(this);
		fastButton.setTouchRange(0, 0, (int) w, (int) h);
		fastButton.setPos(0, 0);
		
		AnimationFile animationFile = new AnimationFile();
		animationFile.load("UI/anim/touch.am");
		Bitmap[] touchBitmaps = { XTextureCache.getInstance().getBitmap(
				"UI/anim/touch.png") };		
		touchXASprite = new XAnimationSprite(animationFile, touchBitmaps);
		addChild(touchXASprite);
		touchXASprite.setPos(w / 2  + contentRectSprite0.getWidth() / 2
				- touchXASprite.getWidth() - 100
				,contentRectSprite0.getPosY() - contentRectSprite0.getHeight()/2 + touchXASprite.getHeight() + 20 );
		touchXASprite.getAnimationElement().startAnimation(0);
		
		//背景的动画
		XMoveTo t = new XMoveTo(0.20f, w / 2, contentRectSprite0.getPosY());
		contentRectSprite0.runMotion(t);
		contentRectSprite0.setScaleX(0);
		into = new XScaleTo(0.20f,1,1);
		into.setDelegate(this);
		contentRectSprite0.runMotion(into);
	}
	
	/**
	 * Fade-ins (motions 0 and 1) mark their side as shown and start typing the current line.
	 * Fade-outs (2 and 3) mark it hidden, load the current speaker's texture while a line remains,
	 * and return to START so the new speaker can fade in.
	 */
	public void onMotionFinish(XMotion m, XMotionNode o) {
		if (m == locationmovetTo0) {
			bLocation0had = true;
			contentText0.startShowContent(storyStrings[storyIndex]);	// 输出当前story字符串
			bBlack0 = true;
			bBlack1 = false;
			story_state = STORY_STATESTORY;	
		} 
		else if(m == locationmovetTo1){
			bLocation1had = true;
			contentText1.startShowContent(storyStrings[storyIndex]);	// 输出当前story字符串
			bBlack1 = true;
			bBlack0 = false;
			story_state = STORY_STATESTORY;
		}
		else if(m == locationmovetTo2){
			bLocation0had = false;
			if (storyIndex < who.length) {
				Bitmap locationBitmap0 = XTextureCache.getInstance()
						.getBitmap(superstarStr[who[storyIndex]]);					//更新locationSprite0图片
				locationSprite0.setTexture(locationBitmap0);
				location0PNum = who[storyIndex];
			}
			story_state = STORY_STATESTART;	
		}
		else if(m == locationmovetTo3){
			bLocation1had = false;
			if (storyIndex < who.length) {
				Bitmap locationBitmap1 = XTextureCache.getInstance()
						.getBitmap(superstarStr[who[storyIndex]]);					//更新locationSprite1图片
				locationSprite1.setTexture(locationBitmap1);
				location1PNum = who[storyIndex];
			}
			story_state = STORY_STATESTART;	
		}
		if(m == into){
			story_state = STORY_STATESTART;
		}
	}

	public float story_Alpha = 0.5f;
	public void visit(Canvas canvas,Paint paint){
		if (!bBlack0) {
			locationSprite0.visit(canvas, paint);
		}
		if (!bBlack1) {
			locationSprite1.visit(canvas, paint);
		}
		// Story 44 is drawn without the half-transparent black overlay.
		if(id!=44){
			XTool.fillRect(canvas, 0, 0, w,h, 0xff000000,story_Alpha);			//对话框纯黑背景 0.5透明度
		}
		
		// Children other than the two speaker sprites are drawn in order; at a speaker sprite's
		// slot the speaking sprite is drawn instead, so it sits above the overlay while the silent
		// one stays dimmed beneath it.
		for(int i=0;i<getChildren().size();i++){
			if (getChildren().get(i) != getChild(1000) &&getChildren().get(i) != getChild(1001))
				getChildren().get(i).visit(canvas, paint);
			else {
				if (bBlack0)
					locationSprite0.visit(canvas, paint);
				if (bBlack1) 
					locationSprite1.visit(canvas, paint);
			}
		}
	}
	
	/**
	 * 技能故事容许控件指定范围操作
	 *
	 */
	class XButtonBig extends XButton {
		public XButtonBig(int x, int y, int w, int h) {
			super(x, y, w, h);
		}

		/**
		 * Reports a press only for an event whose action is 1, setting status 2; the event's
		 * coordinates are not checked, and events are ignored while invisible or in status 2 or 3.
		 */
		public boolean handleEvent(XMotionEvent m) {
			if (!bVisible || getStatus() == 3 || getStatus() == 2)
				return false;
			if (m.getAction() == 1) {
				setStatus((byte) 2);
			} else {
				return false;
			}

			return true;
		}
	}
}
