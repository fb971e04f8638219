/*
 * Shows a modal gift-code entry overlay: a translucent backdrop, a frame, and confirm and cancel
 * buttons drawn as scene nodes, plus an Android EditText placed over them on the UI thread. A
 * watcher copies the typed text into giftCodeStr. Each cycle() call shows that text in a label and
 * moves a blinking cursor behind it. Confirm checks the length and then isGetGift, which reports
 * success to the owner's listener with the event ID it chose; cancel reports ID 124. cleanup()
 * must run to remove the native view, because it sits outside the node tree.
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
import a5game.motion.XColorRect;
import a5game.motion.XLabel;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class InputGiftCodeFrame extends XNode implements A5GameState,
		XActionListener {

	float w = ScreenManager.sharedScreenManager().getWidth();
	float h = ScreenManager.sharedScreenManager().getHeight();

	// 原始屏幕
	float sc_w = ScreenManager.sharedScreenManager().getOrgWidth();
	float sc_h = ScreenManager.sharedScreenManager().getOrgHeight();

	/**
	 * Ratios that convert node coordinates into the space the EditText margins use. For example,
	 * with w = 800 and sc_w = 1600, wScale is 2, so node x 100 becomes 200.
	 */
	float wScale = sc_w / w;
	float hScale = sc_h / h;

	XSprite frameBgSprite;
	XSprite pleaseInputSprite;
	XLabel pleaseInput;  // 请输入礼包码
	XLabel nameLabel;
	XSprite editTextBg;
	XLabel cursor;  // 光标

	XButton sureButton;
	XButton exitButton;

	XButtonGroup btnGroup;

	private XActionListener listener;

	/**
	 * Frame counter for the cursor blink; cycle() resets it to 0 every 20 frames.
	 */
	int count = 0;  // 闪烁光标

	// 礼包码
	String giftCodeStr;

	/**
	 * Event ID chosen by isGetGift and sent to the listener on success; it is only meaningful
	 * after isGetGift returns true.
	 */
	private int okID;

	// 礼包码
	public EditText editText;
	/**
	 * Native layout holding the EditText. It is set on the UI thread, so it stays null until the
	 * posted runnable in init() has run.
	 */
	RelativeLayout rootView = null;

	public InputGiftCodeFrame(XActionListener l) {
		listener = l;
		init();
	}

	// 校验礼包码
	boolean isGetGift(String code) {

		// Only digits are kept, and extraction stops at the ninth digit, so the value always fits
		// in an int (at most 999,999,999). Example: "00000027100" yields "000000271", which is
		// 271.
		String str = code.trim();
		String calCode = "";
		if (str != null) {

			// 只提取数字，数字最多9位
			int count = 0;
			for (int i = 0; i < str.length(); i++) {
				char ch = str.charAt(i);
				if (Character.isDigit(ch)) {  // 数字
					count++;

					if (count > 9) {
						XTool.getHandler().post(new Runnable() {
							public void run() {
								Toast.makeText(
										Utils.getActivity(),
										"输入礼包码错误，请重新输入！", Toast.LENGTH_SHORT)
										.show();
							}
						});
						break;
					}

					calCode += str.charAt(i);
				}
			}
		}

		// If no digits were found, calCode is still the initial literal, so this branch rejects
		// the code.
		if (calCode == "") {
			XTool.getHandler().post(new Runnable() {
				public void run() {
					Toast.makeText(Utils.getActivity(),
							"输入礼包码错误，请重新输入！", Toast.LENGTH_SHORT).show();
				}
			});

			return false;
		} else {
			// 转为数字
			int codeValue = Integer.parseInt(calCode);

			// 为0直接排除
			if (codeValue == 0) {
				XTool.getHandler().post(new Runnable() {
					public void run() {
						Toast.makeText(Utils.getActivity(),
								"输入礼包码错误，请重新输入！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}

			// 未领取过对应礼包且能整除时通过
			if (!UserDataNew.instance().playerGift && codeValue % 271 == 0) {
				okID = 125;
				return true;
			} else if (!UserDataNew.instance().TvGift && codeValue % 211 == 0) {
				okID = 126;
				return true;
			} else {
				XTool.getHandler().post(new Runnable() {
					public void run() {
						Toast.makeText(Utils.getActivity(),
								"输入礼包码错误，请重新输入！", Toast.LENGTH_SHORT).show();
					}
				});
				return false;
			}
		}
	}

	public void cycle() {

		count++;

		// Mirrors the EditText text into the node labels each frame, because the text is written
		// on the UI thread and the labels are drawn here. The check waits until the posted
		// runnable has created editText.
		btnGroup.cycle();

		// 监控editText
		if (editText != null) {
			if (giftCodeStr.length() > 0) {
				pleaseInput.setVisible(false);
				nameLabel.setVisible(true);
				nameLabel.setString(giftCodeStr);
			} else {
				pleaseInput.setVisible(true);
				nameLabel.setVisible(false);
				nameLabel.setString("");
			}
		}

		// 调整光标位置
		cursor.setPos(w / 2 - pleaseInput.getWidth() / 2 + nameLabel.getWidth()
				- 4 + 40,
				h / 2 - frameBgSprite.getHeight() / 4 + pleaseInput.getHeight()
						/ 2 - 4);

		// 闪烁光标
		if ((count % 20) == 10) {
			cursor.setVisible(false);
		} else if ((count % 20) == 0) {
			count = 0;
			cursor.setVisible(true);
		}
	}

	public void actionPerformed(final XActionEvent e) {

		Object src = e.getSource();

		if (src == sureButton) {
			// The full 11-character length is required before isGetGift runs.
			if (giftCodeStr.length() <= 0) {
				XTool.getHandler().post(new Runnable() {
					public void run() {
						Toast.makeText(Utils.getActivity(), "您还没有输入礼包码！",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else if (giftCodeStr.length() != 11) {
				XTool.getHandler().post(new Runnable() {
					public void run() {
						Toast.makeText(Utils.getActivity(), "礼包码格式错误！",
								Toast.LENGTH_SHORT).show();
					}
				});
			} else {
				if (isGetGift(giftCodeStr)) {

					listener.actionPerformed(new XActionEvent(okID));
				} else {
					XTool.getHandler().post(new Runnable() {
						public void run() {
							Toast.makeText(Utils.getActivity(),
									"输入礼包码错误，请重新输入！", Toast.LENGTH_SHORT)
									.show();
						}
					});
				}
			}
		}

		if (src == exitButton) {
			// 取消礼包码输入界面
			listener.actionPerformed(new XActionEvent(124));
		}
	}

	public void handleEvent(XMotionEvent e) {
		btnGroup.handleEvent(e);
	}

	public void init() {
		// giftCodeStr must be set before the posted runnable and the first cycle(), because both
		// read its length.
		super.init();

		// 相对于最底层的合成对象
		float ox = w / 2;
		float oy = h / 2;

		// 背景
		int blackColor = 0xFF000000;
		XColorRect colorRect = new XColorRect(0, 0, (int) ScreenManager
				.sharedScreenManager().getWidth(), (int) ScreenManager
				.sharedScreenManager().getHeight(), blackColor);
		addChild(colorRect);
		// Semi-transparent black full-screen layer that dims the scene behind the dialog.
		colorRect.setAlpha(0.75f);

		giftCodeStr = "";

		btnGroup = new XButtonGroup();

		frameBgSprite = new XSprite("UI/pause_bg.png");
		addChild(frameBgSprite);
		frameBgSprite.setPos(ox, oy);

		// 确认按钮
		Bitmap[] btoSure = new Bitmap[3];

		// Only slot 0 (the normal image) of the button's three bitmaps is filled.
		btoSure[0] = XTextureCache.getInstance().getBitmap(
				"UI/pause_sure_n.png");

		sureButton = XButton.createImgsButton(btoSure);

		// Confirm and cancel are placed symmetrically, at plus and minus one fifth of the frame
		// width from centre, near the frame's bottom edge.
		float sx = w / 2 + frameBgSprite.getWidth() / 5 - sureButton.getWidth()
				/ 2 + 5;
		float sy = h / 2 + frameBgSprite.getHeight() / 2 - sureButton.getHeight()
				/ 4 * 5;

		sureButton.setPos(sx, sy);
		sureButton.setActionListener(this);
		addChild(sureButton);
		btnGroup.addButton(sureButton);

		// 取消按钮
		Bitmap[] btoCancel = new Bitmap[3];

		btoCancel[0] = XTextureCache.getInstance().getBitmap(
				"UI/pause_cancel_n.png");

		exitButton = XButton.createImgsButton(btoCancel);

		float ex = w / 2 - frameBgSprite.getWidth() / 5 - exitButton.getWidth()
				/ 2 - 5;
		float ey = h / 2 + frameBgSprite.getHeight() / 2 - exitButton.getHeight()
				/ 4 * 5;

		exitButton.setPos(ex, ey);
		exitButton.setActionListener(this);
		addChild(exitButton);
		btnGroup.addButton(exitButton);

		// Android views must be created on the UI thread, so the EditText is built in a posted
		// runnable. Until it runs, editText and rootView stay null.
		XTool.getHandler().post(new Runnable() {
			public void run() {
				// 底view
				RelativeLayout root = new RelativeLayout(XTool.getActivity());
				rootView = root;

				XTool.getViewGroup().addView(root);

				// 编辑框位置(后处理)
				int left = Math
						.round(((w / 2 - frameBgSprite.getWidth() / 4 - 15) * wScale));
				int top = Math.round((h / 2 - frameBgSprite.getHeight() / 4) * hScale);

				int w_s = Math.round(((frameBgSprite.getWidth() / 2 + 30) * wScale));
				int h_s = Math.round((80 * hScale));

				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(w_s, h_s);

				lp.setMargins(left, top, 0, 0);

				editText = new EditText(XTool.getActivity());
				editText.setLayoutParams(lp);
				editText.setVisibility(View.VISIBLE);
				editText.setTextSize(18);
				editText.setGravity(Gravity.LEFT | Gravity.TOP);
				editText.setCursorVisible(true);
				// Using the visible-password variation turns off suggestions and shows plain
				// characters.
				editText.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
				editText.setHint("请输入礼包码");
				editText.setHintTextColor(0x5FEEFF);
				editText.setTextColor(0x5FEEFF);

				if (giftCodeStr.length() > 0) {
					editText.setText(giftCodeStr);
				}

				// With no background, only the hint and text draw over the sprite editTextBg.
				editText.setBackgroundDrawable(null);
				editText.addTextChangedListener(new TextWatcher() {
					public void onTextChanged(CharSequence s, int start,
							int before, int count) {
						// Caps the text at 11 characters. The setText call runs this watcher
						// again, but the length is then 11, so it stops.
						if (editText.getText().length() > 11) {
							editText.setText(editText.getText().subSequence(0,
									11));
						}
					}

					public void beforeTextChanged(CharSequence s, int start,
							int count, int after) {
					}

					public void afterTextChanged(Editable s) {
						// Runs on the UI thread and publishes the trimmed text that cycle() and
						// actionPerformed read.
						giftCodeStr = editText.getText().toString().trim();
					}
				});

				root.addView(editText);

			}
		});

		// 编辑框背景
		editTextBg = new XSprite("UI/rl_edittext.png");
		addChild(editTextBg);

		// 编辑框位置(后处理)
		float x = w / 2 + 8 + 60;
		float y = h / 2 - frameBgSprite.getHeight() / 4 + editTextBg.getHeight() / 2
				+ 4;
		editTextBg.setPos(x, y);

		// 输入礼包码
		pleaseInput = new XLabel("请输入礼包码", 26);
		addChild(pleaseInput);

		float ix = w / 2 - pleaseInput.getWidth() / 2 + 40;
		float iy = h / 2 - frameBgSprite.getHeight() / 4 + pleaseInput.getHeight()
				/ 2;
		pleaseInput.setPos(ix, iy);

		// Hint label and text label are mutually exclusive; cycle() keeps them that way as the
		// text changes.
		pleaseInput.setVisible(giftCodeStr.length() <= 0);

		// 开启透明
		pleaseInput.setAlpha(0.9f);

		// 颜色
		pleaseInput.setColor(0xFFCCCCCC);

		// 礼包码
		nameLabel = new XLabel("", 26);
		addChild(nameLabel);

		float nx = w / 2 - pleaseInput.getWidth() / 2 + 40;
		float ny = h / 2 - frameBgSprite.getHeight() / 4 + pleaseInput.getHeight()
				/ 2;
		nameLabel.setPos(nx, ny);

		nameLabel.setVisible(giftCodeStr.length() > 0);

		// 颜色
		nameLabel.setColor(0xFF5FEEFF);
		
		cursor = new XLabel("|", 30);
		addChild(cursor);
		
		float cx = w / 2 - pleaseInput.getWidth() / 2 + nameLabel.getWidth()
				+ 40;
		float cy = h / 2 - frameBgSprite.getHeight() / 4 + pleaseInput.getHeight()
				/ 2;
		cursor.setPos(cx, cy);
		
		pleaseInputSprite = new XSprite("UI/libaoma_wenzi.png");
		addChild(pleaseInputSprite);
		
		float ix2 = w / 2 - pleaseInputSprite.getWidth() + 20;
		float iy2 = h / 2 - frameBgSprite.getHeight() / 4 + pleaseInput.getHeight();
		pleaseInputSprite.setPos(ix2, iy2);
	}

	/**
	 * 释放资源
	 */
	public void cleanup() {

		super.cleanup();

		// The native layout is removed on the UI thread. If the posted creation runnable has not
		// run yet, rootView is null and nothing is posted.
		if (rootView != null) {
			XTool.getHandler().post(new Runnable() {
				public void run() {
					XTool.getViewGroup().removeView(rootView);
					rootView = null;
					Debug.loge("TAR_VIEW", "执行删除节点操作");
				}
			});
		}
	}
}
