/*
 * Shows a dimmed modal where the player picks a nickname: a drawn frame with labels and two
 * buttons, plus a native Android EditText placed over it through a posted Runnable. The shared
 * value is UserDataNew.instance().name. The edit box's watcher and the random-name button write
 * it, cycle() reads it each frame to swap the hint and name labels and move the blinking cursor,
 * and the confirm button saves it. The constructor runs init(), which ends by generating a random
 * name, and cleanup() is what removes the native view.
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
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;

import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.NameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class InputNameFrame extends XNode implements A5GameState,XActionListener {
	XSprite frameBgSprite;
	public EditText editText;//编辑框
	XActionListener listener;
	XButton randomNameButton;//随机取名按钮
	XButton sureButton;
	XLabel pleaseInput ,nameLabel,cursor;//“请输入您的昵称”标签
	XSprite pleaseInputSprite ,editTextBg;//“请输入您的昵称”标签背景
	XButtonGroup btnGroup;
	
	/**
	 * Frame counter for the cursor blink; cycle() resets it to 0 every 20 frames.
	 */
	int count = 0;//计数器
	/**
	 * Assigned only inside the Runnable posted by init(), so it stays null until that Runnable has
	 * run; cleanup() uses it to detach the native layout.
	 */
	RelativeLayout rootView = null;
	/*屏幕宽高*/
	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();
	float sc_w = ScreenManager.sharedScreenManager().getOrgWidth();
	float sc_h = ScreenManager.sharedScreenManager().getOrgHeight();
	/**
	 * Ratios from game coordinates to the original screen size, used only to place the EditText in
	 * device pixels. For example, an original width of 1920 with a game width of 960 gives wScale
	 * 2, so a game x of 100 becomes a margin of 200.
	 */
	float wScale = sc_w / w;
	float hScale = sc_h / h;
	/**
	 * The listener is called only when the confirm button is pressed with a non-empty name, after
	 * that name has been saved.
	 */
	public InputNameFrame(XActionListener listener){
		this.listener = listener;
		init();
	}
	
	@Override
	public void actionPerformed(XActionEvent event) {
		Object obj = event.getSource();	
		//点击确定
		if(obj == sureButton){
			// An empty name blocks confirmation: the prompt text is sent to HomeActivity's handler
			// as msg.obj, and the method returns without telling the listener.
			if(UserDataNew.instance().name.length() <=0){
				Message msg = new Message();
				msg.obj = "请先输入昵称或使用随机取名";
				HomeActivity.handler.sendMessage(msg);
				return;
			}else {
				if(UserDataNew.instance().name.length() <=0){
					UserDataNew.instance().name = editText.getText().toString().trim();
				}	
				//保存用户昵称信息
				UserDataNew.instance().saveUserName(true);
			}
		
			// Passes on the same event the confirm button sent.
			listener.actionPerformed(event);
			return;
		}
		if(obj == randomNameButton){//随机取名
			
			// Draws one index for the first-name entry and one for the last-name entry
			// independently from NameConfig and joins the two parts. The result goes straight into
			// the shared name, so cycle() shows it on the next frame.
			int firstIndex = XTool.getNextRnd(0, 29);
			int lastIndex = XTool.getNextRnd(0, 29);
			String name = NameConfig.instance().getNameInfo(firstIndex).firstName+
			NameConfig.instance().getNameInfo(lastIndex).lastName ;
			
			UserDataNew.instance().name = name;
			
			// The EditText belongs to the Android view tree, so its text is set through the
			// handler, and editText may still be null if init()'s posted Runnable has not built it
			// yet. Setting the text also fires the watcher, which writes the same trimmed value
			// back to the shared name.
			XTool.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if(editText != null){
						editText.setText(UserDataNew.instance().name);
					}
				}
			});
			return;
		}
	}
	/**
	 * 清除资源
	 */
	@Override
	public void cleanup() {
		super.cleanup();
		if(rootView != null){
			// Removal is posted to the same handler that added the layout. rootView is checked
			// again inside because it is assigned only by that earlier Runnable.
			XTool.getHandler().post(new Runnable() {
				@Override
				public void run() {
					if(rootView != null){
						XTool.getViewGroup().removeView(rootView);
						Debug.loge("TAR_VIEW", "执行删除节点操作");
					}
				}
			});
		}
	}

	@Override
	public void cycle() {
		count++;
		btnGroup.cycle();
		// The hint label shows when the shared name is empty and the name label shows otherwise.
		// The name label's text is refreshed every frame, so edits from the watcher or the random
		// button appear without any other call.
		if(UserDataNew.instance().name.length() > 0){
			pleaseInput.setVisible(false);
			nameLabel.setVisible(true);
			nameLabel.setString(UserDataNew.instance().name);
		}else{
			pleaseInput.setVisible(true);
			nameLabel.setVisible(false);
			nameLabel.setString("");
		}
		// The cursor x starts where init() places nameLabel (w/2 - pleaseInput width/2 + 60), adds
		// the name label's current width so it trails the text, then subtracts 3. y matches the
		// labels' row minus 4.
		float x = w / 2 - pleaseInput.getWidth() / 2 + nameLabel.getWidth() +60 - 3;
		float y = h / 2 - frameBgSprite.getHeight()/4 + pleaseInput.getHeight()/2 - 4;
		cursor.setPos(x,y);
		// With 20-frame blinking, count 1–9 keeps the cursor as it is, 10 hides it, 11–19 keep it
		// hidden, and 20 shows it again and resets count to 0.
		if(count % 20 == 10){
			cursor.setVisible(false);
		}else if(count % 20 == 0){
			count = 0;
			cursor.setVisible(true);
		}
	
	
	}
	
	@Override
	public void draw(Canvas canvas, Paint mPaint) {
		// Dims the whole screen to 0.67 alpha black before the children draw, so the frame sits
		// over a darkened scene.
		XTool.fillRect(canvas, 0, 0, w, h, Color.BLACK, 0.67f);
		super.draw(canvas, mPaint);
	}

	@Override
	public void handleEvent(XMotionEvent event) {
		// Only the two buttons react to touches here; typing goes to the native EditText.
		btnGroup.handleEvent(event);
	}

	@Override
	public void init() {
		super.init();
		btnGroup = new XButtonGroup();
		//边框背景
		frameBgSprite = new XSprite("UI/pause_bg.png");
		this.addChild(frameBgSprite);
		frameBgSprite.setPos(w/2, h/2);
		
		Bitmap randomNameButtonBitmaps[] = new Bitmap[3];
		randomNameButtonBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/rl_randname_btn0.png");
		//随机取名按钮
		randomNameButton = XButton.createImgsButton(randomNameButtonBitmaps);
		// The random-name button sits a fifth of the frame width left of center and the confirm
		// button the same distance right. Both rows are placed near the frame's bottom edge using
		// randomNameButton's size.
		float x =  w/2 - frameBgSprite.getWidth()/5 - randomNameButton.getWidth()/2;
		float y =  h/2 + frameBgSprite.getHeight()/2 - randomNameButton.getHeight()/4*5;
		randomNameButton.setActionListener(this);
		randomNameButton.setPos(x, y);
		this.addChild(randomNameButton);
		btnGroup.addButton(randomNameButton);
		
		Bitmap sureBtnBitmaps[] = new Bitmap[3];
		sureBtnBitmaps[0] = XTextureCache.getInstance().getBitmap("UI/pause_sure_n.png");
		//确定按钮
		sureButton = XButton.createImgsButton(sureBtnBitmaps);
		float x2 =  w/2 + frameBgSprite.getWidth()/5 - randomNameButton.getWidth()/2;
		float y2 =  h/2 + frameBgSprite.getHeight()/2 - randomNameButton.getHeight()/4*5;
		sureButton.setPos(x2, y2);
		sureButton.setActionListener(this);
		sureButton.setCommand(4114);
		this.addChild(sureButton);
		btnGroup.addButton(sureButton);
		
		
		//添加输入框
		XTool.getHandler().post(new Runnable() {
			@Override
			public void run() {
				// Builds the native input box on the handler's thread. It may run only after
				// init() returns, which is why editText and rootView are null-checked elsewhere.
				final RelativeLayout rainLayout = new RelativeLayout(XTool.getActivity());
				rootView = rainLayout;
				XTool.getViewGroup().addView(rainLayout);
				
				//合适的位置
				int barLeft = Math.round((w/2 - frameBgSprite.getWidth()/4 - 15) * wScale);
				int barTop = Math.round((h/2 - frameBgSprite.getHeight()/4) * hScale);
				int barWidth = Math.round((frameBgSprite.getWidth()/2+30) * wScale);
				int barHeight =  Math.round((80) * hScale);
				
				RelativeLayout.LayoutParams rl = new RelativeLayout.LayoutParams(barWidth,barHeight);
				rl.setMargins(barLeft, barTop, 0, 0);//bar (x,y)
				editText = new EditText(XTool.getActivity());
				editText.setLayoutParams(rl);
				editText.setVisibility(View.VISIBLE);
				editText.setTextSize(18);
				editText.setGravity(Gravity.TOP | Gravity.LEFT);
				editText.setCursorVisible(true);
				editText.setInputType(InputType.TYPE_CLASS_TEXT);//设置输入内容类型，如日期、数字等，还有密码框的属性。
				editText.setHint("请输入您的昵称");
				editText.setHintTextColor(0x5FEEFF);
				editText.setTextColor(0x5FEEFF);
				if(UserDataNew.instance().name.length() > 0){
					editText.setText(UserDataNew.instance().name);
				}
				editText.setBackgroundDrawable(null);//透明
				
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before, int count) {
						// Caps the text at 6 characters. The setText call re-enters this watcher
						// with the shortened text, which then passes the length check.
						if(editText.getText().length()>6){   
				            editText.setText(editText.getText().subSequence(0, 6));   
				           }  
					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count, int after) {
						
					}
					
					@Override
					public void afterTextChanged(Editable s) {
						   // Every change, including the truncation above and text set by the
						   // random button, overwrites the shared name with the trimmed content.
						   String str = editText.getText().toString().trim();   // 输入字符串
						   UserDataNew.instance().name = str;
					}
				});
				rainLayout.addView(editText);
			}
		});
		
		//“请输入您的昵称”背景
		editTextBg = new XSprite("UI/rl_edittext.png");
		this.addChild(editTextBg);
		float originX = w/2 + 8 + 60;
		float originY = h/2 - frameBgSprite.getHeight()/4 + editTextBg.getHeight()/2 + 4;
		editTextBg.setPos(originX, originY);
		
		//“请输入您的昵称”
		pleaseInput = new XLabel("请输入您的昵称", 26);
		this.addChild(pleaseInput);
		float originX2 = w/2 - pleaseInput.getWidth()/2 + 60;
		float originY2 = h/2 - frameBgSprite.getHeight()/4 + pleaseInput.getHeight()/2;
		pleaseInput.setPos(originX2, originY2);
		// Initial visibility follows the same empty-name rule that cycle() applies on every frame.
		pleaseInput.setVisible(UserDataNew.instance().name.length() > 0 ? false:true);
		pleaseInput.setAlpha(0.9f);
		pleaseInput.setColor(0xffCCCCCC);//灰色
		
		//输入框标志
		pleaseInputSprite = new XSprite("UI/rl_input_item.png");
		this.addChild(pleaseInputSprite);
		float originX3 = w/2 - pleaseInputSprite.getWidth() +20;
		float originY3 = h/2 - frameBgSprite.getHeight()/4 + pleaseInput.getHeight();
		pleaseInputSprite.setPos(originX3, originY3);
		
		nameLabel = new XLabel(UserDataNew.instance().name, 26);
		this.addChild(nameLabel);
		float originX4 = w/2 - pleaseInput.getWidth()/2 + 60;
		float originY4 = h/2 - frameBgSprite.getHeight()/4 + pleaseInput.getHeight()/2;
		nameLabel.setPos(originX4, originY4);
		nameLabel.setVisible(UserDataNew.instance().name.length() > 0 ? true:false);
		nameLabel.setColor(0xff5FEEFF);
		
		cursor = new XLabel("|", 30);
		this.addChild(cursor);
		float originX5 = w/2 - pleaseInput.getWidth()/2 + nameLabel.getWidth() +60;
		float originY5 = h/2 - frameBgSprite.getHeight()/4 + pleaseInput.getHeight()/2;
		// Matches cycle()'s cursor formula without its -3 and -4 offsets. The random-name call
		// that follows means the frame always opens with a generated name, replacing any earlier
		// one.
		cursor.setPos(originX5, originY5);
		
		
		//初始随机取名
		actionPerformed(new XActionEvent(randomNameButton));
	}
	

}
