/*
 * Draws one leaderboard row: a background bar (yellow for the player's own row, blue otherwise), a
 * rank marker, the user name, the score and a portrait inside a frame. Both constructors store the
 * row data before calling init, since init reads it to build the children. The four-argument form
 * leaves portraitID at its default of 1. The row reports the background bar's size as its own, and
 * the list uses that size to space the rows.
 */
package com.raldador.tar.xui.components;

import a5game.common.XTool;
import a5game.motion.XLabel;
import a5game.motion.XSprite;

import com.raldador.tar.data.RoleConfig;
import com.raldador.tools.ScreenManager;

/**
 * 
 * 每一条排行榜的总包类
 */
public class RankingListItem extends XSprite{
	
	int rank = 0;
	String userName = null;
	int score = 1;
	int portraitID = 1;
	boolean bSelf = false;
	private XSprite itemBG;
	private XSprite photoFrame;
	private XSprite thirdsSprite;
	private XLabel rankNumLabel;
	private XLabel userNameLabel;
	private XLabel scoreLabel;
	float w,h;

	public RankingListItem(int rank, String userName, int score, int portraitID, boolean bself) {
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		this.rank = rank;
		this.userName = userName;
		this.score = score;
		this.portraitID = portraitID;
		this.bSelf = bself;
		this.init();
	}
	public RankingListItem(int rank, String userName, int score, boolean bself) {
		super();
		w = ScreenManager.sharedScreenManager().getWidth();
		h = ScreenManager.sharedScreenManager().getHeight();
		this.rank = rank;
		this.userName = userName;
		this.score = score;
		this.bSelf = bself;
		this.init();
	}
	@Override
	public int getHeight() {
		// Size comes from the bar alone, so labels and the portrait never change the row spacing.
		return itemBG.getHeight();
	}

	@Override
	public int getWidth() {
		return itemBG.getWidth();
	}

	@Override
	public void init() {
		super.init();
		//背景条
		itemBG = new XSprite("UI/"+"rl_blue_bg.png");
		if (bSelf) {
			itemBG.setTexture(XTool.createImage("UI/"+"rl_yellow_bg.png"));
		}
		this.addChild(itemBG);
		itemBG.setPos(0,0);
		//前三名标签
		if (rank<=3&&rank>0) {
			switch (rank) {
			case 1:
				thirdsSprite = new XSprite("UI/"+"rl_1st_text.png");
				break;
			case 2:
				thirdsSprite = new XSprite("UI/"+"rl_2nd_text.png");
				break;
			case 3:
				thirdsSprite = new XSprite("UI/"+"rl_3rd_text.png");
				break;
			default:
				break;
			}
			this.addChild(thirdsSprite);
			// The badge's x is the bar's left edge plus one badge width.
			float x = -itemBG.getWidth()/2+thirdsSprite.getWidth();
			float y = 0;
			
			thirdsSprite.setPos(x,y);
		}else {
		//第三名除外者,排行数字
			int off = 0;
			// Longer numbers get a smaller font and shift left: 57 shows "57th" at size 24 with
			// offset 4, 2500 at size 23 with offset 0, and 150000 at size 21 with offset -6.
			if (rank<=100) {
				rankNumLabel = new XLabel(rank+"th",24);
				off = 4;
			}else if (rank < 1000) {
				rankNumLabel =new XLabel(rank+"",24);
				off = 2;
			}else if (rank < 10000) {
				rankNumLabel =new XLabel(rank+"",23);
				off = 0;
			}else if (rank < 100000) {
				rankNumLabel =new XLabel(rank+"",22);
				off = -3;
			}else{
				rankNumLabel =new XLabel(rank+"",21);
				off = -6;
			}
			this.addChild(rankNumLabel);
			float x = off+(-itemBG.getWidth()/2+30);
			float y = -rankNumLabel.getHeight()/2;
			rankNumLabel.setPos(x, y);
		}
		//用户名标签
		userNameLabel =new XLabel(""+(userName),21);
		float unx = -itemBG.getWidth()/4+12;
		float uny = -userNameLabel.getHeight()/2;
		this.addChild(userNameLabel);
		userNameLabel.setPos(unx, uny);
		//分数标签
		scoreLabel =new XLabel(""+score,22);
		// The score is right-aligned so that its right edge sits 50 px inside the bar's right
		// edge, whatever its digit count.
		float sx = itemBG.getWidth()/2-scoreLabel.getWidth()-50;
		float sy = -scoreLabel.getHeight()/2;
		this.addChild(scoreLabel);
		scoreLabel.setPos(sx, sy);
		//头像框
		photoFrame = new XSprite("UI/"+"select_jiaobiaokuang.png");
		// The portrait frame sits 1.5 frame widths right of the row center.
		float x = photoFrame.getWidth() * 1.5f;
		this.addChild(photoFrame);
		photoFrame.setPos(x, 0);
		
		// portraitID is the lookup key into RoleConfig's role list, so it must be a valid key
		// there.
		String path = RoleConfig.instance().roleInfos.get(portraitID).smallHeadPic;//小头像
		XSprite img = new XSprite("UI/"+path);
		// The head image is scaled to 0.38 and centered on the same point as the frame.
		img.setScale(0.38f);
		this.addChild(img);
		img.setPos(x, 0);
		
		
	}

}
