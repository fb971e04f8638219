/*
 * Builds a pre-race screen where the player buys three consumable items with gold and then starts,
 * or leaves, the race. Gold and item counts are read from and written to UserDataNew, and the gold
 * label is polled every frame. The start, back, gold-purchase and gift buttons pass their command
 * events to the outer listener. The three item buttons are handled here: they either spend gold
 * through callback() or send event 4110 when gold is short. Each showTime() call fills in the
 * level-type and goal art and slides the panels in again, and it runs on init and on the cycle
 * after every setVisible call.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.lucidanimation.AnimationFile;
import a5game.motion.XAnimationSprite;
import a5game.motion.XBitmapLabel;
import a5game.motion.XColorRect;
import a5game.motion.XLabel;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XMoveTo;
import a5game.motion.XNode;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;

import com.raldador.tar.data.G;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tools.Debug;
import com.raldador.tools.ScreenManager;

public class PreRechargeUI extends XNode implements A5GameState,
        XActionListener, XMotionDelegate {

    private XNode leftNode; // 左侧动画面板

    private XNode rightNode; // 右侧动画面板

    private XNode showNode; // 下方显示面板

    private XButton startBtn, daoBtn, jisuBtn, hudunBtn; // 道具按钮
    private XButton buyGoldButton;
    private XButton backButton;
    /**
     * The right panel's slide-in sequence, kept so onMotionFinish can tell it apart from the left
     * and bottom panel motions, which have no delegate.
     */
    private XSequence AmSe;

    private XButton btn_item_add;
    private XSprite MatchTypeSpr;
    private XSprite rankSpr;
    private XLabelAtlas needStarNum;
    /**
     * The glow animation drawn over the start button; it is created lazily on the first
     * right-panel finish and later only hidden and shown again.
     */
    private XAnimationSprite menuAm;

    private XLabelAtlas jisuNum, daoNum, hudunNum; // 道具数量

    private XButtonGroup buttongroup; // 按钮组

    private XActionListener listener; // 消息接口

    /**
     * While state holds this value, cycle() updates the button group and gold label and
     * handleEvent() passes touches to the buttons.
     */
    private final int STATE_NORMAL = 0; // 正常执行状态

    private int state; // 状态

    /**
     * Set by setVisible; the next cycle() replays showTime() once and then drops back to
     * STATE_NORMAL.
     */
    private final int STATE_AGAINCOME = 1; // 并重新获取状态

    private int[] backID; // 回退按钮的消息类型

    private int[] startID; // 开始按钮的消息功能

    private float centerX, centerY;

    /**
     * Last gold value drawn on goldNumLabel, so the label is reset only when UserDataNew reports a
     * different amount.
     */
    private int goldNumNow;

    /**
     * Picks startID[index] and backID[index], so it must be 0, 1 or 2; 0 uses a half-transparent
     * overlay instead of the full background, and 1 makes showTime look at the level after
     * lastPlayedLevel.
     */
    private int index; // 关于使用时刻

    /**
     * Which item the last item-button press chose: 0 missile, 1 racing, 2 shield; callback() reads
     * it to decide what to add and charge.
     */
    private int buyState;
    private XBitmapLabel goldNumLabel;

    /**
     * Both command tables are filled before init() runs, because init reads startID[index] and
     * backID[index] when it wires the start and back buttons.
     */
    public PreRechargeUI(XActionListener l, int index) {
        this.listener = l;
        this.index = index;
        this.backID = new int[3];
        backID[0] = 1000;
        backID[1] = 4000;
        backID[2] = 4000;
        this.startID = new int[3];
        this.startID[0] = 4148;
        this.startID[1] = 4148;
        this.startID[2] = 4149;
        init();
    }

    /**
     * Only the four buttons given this object as listener arrive here; the back, gold-purchase and
     * gift buttons send their events straight to the outer listener.
     */
    @Override
    public void actionPerformed(XActionEvent arg0) {
        Object obj = arg0.getSource();
        if (obj == startBtn) { // 开始按钮被点击
            // The start event is forwarded unchanged, so the listener receives the command set
            // from startID[index].
            listener.actionPerformed(arg0);
        }

        // Each item branch checks gold against that item's price and, when it is enough, buys
        // through callback(); the price indices 2, 1 and 5 must match the ones used in callback()
        // and in the price labels built in init().
        if (obj == daoBtn) {
            buyState = 0;
            if (UserDataNew.instance().getGold() >= G.PROP_PRICE[2]) {
                callback();
            } else { // 代表金币不够
                // With too little gold, the shortfall is passed to BuyCoinsLayer.moneyID before
                // event 4110 goes to the listener; for example 60 gold against a price of 100
                // passes 40.
                UserDataNew.instance().realMoneyId = BuyCoinsLayer
                        .moneyID(G.PROP_PRICE[2]
                                - UserDataNew.instance().getGold());
                listener.actionPerformed(new XActionEvent(4110));
            }

        }
        if (obj == jisuBtn) {
            buyState = 1;
            if (UserDataNew.instance().getGold() >= G.PROP_PRICE[1]) {
                callback();
            } else { // 代表金币不够
                UserDataNew.instance().realMoneyId = BuyCoinsLayer
                        .moneyID(G.PROP_PRICE[1]
                                - UserDataNew.instance().getGold());
                listener.actionPerformed(new XActionEvent(4110));
            }

        }
        if (obj == hudunBtn) {
            buyState = 2;
            if (UserDataNew.instance().getGold() >= G.PROP_PRICE[5]) {
                callback();
            } else { // 代表金币不够
                UserDataNew.instance().realMoneyId = BuyCoinsLayer
                        .moneyID(G.PROP_PRICE[5]
                                - UserDataNew.instance().getGold());
                listener.actionPerformed(new XActionEvent(4110));
            }
        }
    }

    /**
     * Drops a new PlusShow effect at (x, y) in this node's own coordinates; every call adds
     * another child.
     */
    public void addPlus(float x, float y) {
        PlusShow plusshow = new PlusShow();
        plusshow.setPos(x, y);
        addChild(plusshow);
    }

    /**
     * Does nothing when the gift button was never created, so it is safe to call whether or not
     * init() offered the gift.
     */
    public void buyGiftSuccese() {
        if (btn_item_add != null) {
            btn_item_add.setVisible(false);
            freshItemNum();
        }
    }

    /**
     * Gold is charged only when the matching add call on UserDataNew returns true; the count label
     * is then reset from the stored value and a plus effect plays beside that item's row.
     */
    public void callback() {
        // 获取当前的购买道具状态
        if (buyState == 0 && UserDataNew.instance().addMissle(1)) {
            // The negated price is passed to setGold, and the same price index is used as in the
            // check in actionPerformed.
            UserDataNew.instance().setGold(-G.PROP_PRICE[2]);
            daoNum.setString("" + UserDataNew.instance().getMissle());
            addPlus(103, 144);
        } else if (buyState == 1 && UserDataNew.instance().addRacing(1)) {
            UserDataNew.instance().setGold(-G.PROP_PRICE[1]);
            jisuNum.setString("" + UserDataNew.instance().getRacing());
            addPlus(103, 248);
        } else if (buyState == 2 && UserDataNew.instance().addShield(1)) {
            UserDataNew.instance().setGold(-G.PROP_PRICE[5]);
            hudunNum.setString("" + UserDataNew.instance().getShield());
            addPlus(103, 368);
        }

        // Runs even when no item branch matched, so the save happens on every callback() call.
        UserDataNew.instance().saveGoldNum(true);
    }

    @Override
    public void cycle() {
        // Showing again is done inside the frame loop: showTime() runs first and state is set to
        // 0, so the normal block below runs in the same cycle.
        if (state == STATE_AGAINCOME) {
            showTime();
            state = 0;
        }

        if (state == STATE_NORMAL) {
            buttongroup.cycle();

            // Polling catches gold changes made anywhere, such as a coin purchase made through the
            // listener, without this screen being told.
            if (goldNumNow != UserDataNew.instance().getGold()) {
                goldNumNow = UserDataNew.instance().getGold();
                // 刷新面板上金币
                goldNumLabel.setNum(goldNumNow);
            }

        }

        // The glow animation exists only after the first right-panel slide has finished, hence the
        // null check.
        if (menuAm != null)
            menuAm.cycle();
    }

    /**
     * Resets all three counts from UserDataNew and plays a plus effect at each of the three item
     * rows, whatever changed.
     */
    public void freshItemNum() {
        // 刷新道具效果
        daoNum.setString("" + UserDataNew.instance().getMissle());
        jisuNum.setString("" + UserDataNew.instance().getRacing());
        hudunNum.setString("" + UserDataNew.instance().getShield());
        addPlus(103, 144);
        addPlus(103, 248);
        addPlus(103, 368);
    }

    @Override
    public void handleEvent(XMotionEvent event) {
        // Touches are ignored while a show-again is pending, so buttons cannot fire before
        // showTime() has rebuilt the panels.
        if (state == STATE_NORMAL)
            buttongroup.handleEvent(event);
    }

    @Override
    public void init() {
        super.init();
        centerX = ScreenManager.sharedScreenManager().getCenterX();
        centerY = ScreenManager.sharedScreenManager().getCenterY();

        // Index 0 draws a full-screen black rectangle at alpha 0.5 over whatever lies beneath;
        // other indexes cover the screen with the recharge background.
        if (index != 0) {
            XSprite bgSpr = new XSprite("UI/recharge_bg.jpg");
            bgSpr.setScale(1.01f);
            bgSpr.setPos(centerX, centerY);
            addChild(bgSpr);
        } else {
            // 半透明黑色遮罩层
            XColorRect rect = new XColorRect(0, 0,
                    (int) ScreenManager.sharedScreenManager().getWidth(),
                    (int) ScreenManager.sharedScreenManager().getHeight(),
                    0xff000000);
            addChild(rect);
            rect.setAlpha(0.5f);
        }

        // The three container nodes are moved as whole units by showTime(), so every element added
        // to one of them slides with it.
        leftNode = new XNode();
        leftNode.init();
        addChild(leftNode);

        rightNode = new XNode();
        rightNode.init();
        addChild(rightNode);

        showNode = new XNode();
        showNode.init();
        addChild(showNode);

        // Every button that should take touches must be added to this group, since handleEvent and
        // cycle reach buttons only through it.
        buttongroup = new XButtonGroup();

        XSprite diSpr = new XSprite("UI/vs_dikuang.png");
        // Anchors the base frame near the lower-left corner: x is half its width plus 20 and y is
        // the full screen height minus half its height minus 10.
        diSpr.setPos(diSpr.getWidth() / 2 + 20, centerY * 2
                - diSpr.getHeight() / 2 - 10);
        leftNode.addChild(diSpr);

        // 添加功能按钮

        Bitmap[] startImg = new Bitmap[3];
        startImg[0] = XTextureCache.getInstance().getBitmap(
                "UI/jidi_go_btn.png");
        startBtn = XButton.createImgsButton(startImg);
        startBtn.setActionListener(this);
        startBtn.setCommand(startID[index]);
        // Places the start button 10 from the right edge and 5 from the bottom of the screen,
        // which is twice the center coordinates.
        startBtn.setPos(centerX * 2 - startBtn.getWidth() - 10, centerY * 2
                - startBtn.getHeight() - 5);
        rightNode.addChild(startBtn);
        buttongroup.addButton(startBtn);
        
        
        // The discount gift button is offered only when the payment side reports the gift and the
        // user's baidu_item flag is false.
        if (RaldadorPay.getInstance().has1PercentGift() && !UserDataNew.instance().baidu_item) {
            btn_item_add = XButton.createImgsButton(XTextureCache
                    .getInstance().getBitmap("UI/zb_chaozhi_btn.png"));
            btn_item_add.setActionListener(listener);
            // The position is relative to diSpr's center, so the button sits at its upper-right
            // corner, and the custom touch position is set after it is added to diSpr.
            btn_item_add.setPos(diSpr.getWidth() * 0.5f
                    - btn_item_add.getWidth() - 4, -diSpr.getHeight() * 0.5f + 5);
            btn_item_add.setCommand(4162);
            diSpr.addChild(btn_item_add);
            btn_item_add.setCustomTouchPos(310, 71);
            buttongroup.addButton(btn_item_add);
        }
        
        
        

        XSprite spr = new XSprite("UI/recharge_buji.png");
        spr.setPos(centerX * 2 - spr.getWidth() / 2 - 30, startBtn.getPosY()
                - spr.getHeight() / 2 + 5);
        rightNode.addChild(spr);

        XSprite missilePanel = new XSprite("UI/vs_kkk.png"); // 导弹面板
        // The missile panel sits 34 above the top of the base frame; each following panel is
        // offset by the previous panel's half height plus its own half height plus 2, which leaves
        // a 2-pixel gap between rows.
        missilePanel.setPos(diSpr.getPosX(),
                diSpr.getPosY() - missilePanel.getHeight() / 2 - 34);
        leftNode.addChild(missilePanel);

        XSprite racingPanel = new XSprite("UI/vs_kkk.png"); // 加速面板
        racingPanel.setPos(diSpr.getPosX(),
                missilePanel.getPosY() + missilePanel.getHeight() / 2 + racingPanel.getHeight() / 2 + 2);
        leftNode.addChild(racingPanel);

        XSprite shieldPanel = new XSprite("UI/vs_kkk.png"); // 护盾面板
        shieldPanel.setPos(diSpr.getPosX(),
                racingPanel.getPosY() + racingPanel.getHeight() / 2 + shieldPanel.getHeight() / 2 + 2);
        leftNode.addChild(shieldPanel);

        XSprite missileIcon = new XSprite("UI/skill_L_0.png"); // 导弹
        missileIcon.setPos(-missilePanel.getWidth() / 3, -missilePanel.getHeight() / 4);
        missileIcon.setScale(0.73f);
        // The icon is added at z 1 and its glow at z 0 at the same position, so the glow is drawn
        // under the icon.
        missilePanel.addChild(missileIcon, 1);
        // 光效
        XSprite missileGlow = new XSprite("UI/vs_guang.png");
        missileGlow.setPos(missileIcon.getPosX(), missileIcon.getPosY());
        missilePanel.addChild(missileGlow, 0);

        XSprite racingIcon = new XSprite("UI/skill_R_0.png"); // 加速
        // The negative x scale mirrors the racing icon horizontally while keeping the same 0.73
        // size as the missile icon.
        racingIcon.setScaleX(-0.73f);
        racingIcon.setScaleY(0.73f);
        racingIcon.setPos(-racingPanel.getWidth() / 3, -racingPanel.getHeight() / 4);
        racingPanel.addChild(racingIcon, 1);
        // 光效
        XSprite racingGlow = new XSprite("UI/vs_guang.png");
        racingGlow.setPos(racingIcon.getPosX(), racingIcon.getPosY());
        racingPanel.addChild(racingGlow, 0);

        XSprite shieldIcon = new XSprite("UI/vs_hudun.png"); // 护盾
        shieldIcon.setPos(-shieldPanel.getWidth() / 3, -shieldPanel.getHeight() / 4);
        shieldPanel.addChild(shieldIcon, 1);
        // 光效
        XSprite shieldGlow = new XSprite("UI/vs_guang.png");
        shieldGlow.setPos(shieldIcon.getPosX(), shieldIcon.getPosY());
        shieldPanel.addChild(shieldGlow, 0);

        XSprite missileText = new XSprite("UI/vs_feidan.png"); // 导弹
        missileText.setPos(missileGlow.getPosX() + missileGlow.getWidth() / 2 + missileText.getWidth() / 2
                + 10, missileGlow.getPosY());
        missilePanel.addChild(missileText);

        XSprite racingText = new XSprite("UI/vs_jisu.png"); // 加速
        racingText.setPos(racingGlow.getPosX() + racingGlow.getWidth() / 2 + racingText.getWidth() / 2
                + 10, racingGlow.getPosY());
        racingPanel.addChild(racingText);

        XSprite shieldText = new XSprite("UI/vs_hudun_text.png"); // 护盾
        shieldText.setPos(shieldGlow.getPosX() + shieldGlow.getWidth() / 2 + shieldText.getWidth() / 2
                + 10, shieldGlow.getPosY());
        shieldPanel.addChild(shieldText);

        Bitmap[] damAddImg = new Bitmap[3];
        damAddImg[0] = XTextureCache.getInstance().getBitmap(
                "UI/vs_huoqu_n.png");
        daoBtn = XButton.createImgsButton(damAddImg);
        daoBtn.setActionListener(this);
        // Each buy button is centered a quarter of the panel width to the right of and a quarter
        // of the panel height below the panel center, plus 3.
        daoBtn.setPos(
                missilePanel.getPosX() + missilePanel.getWidth() / 4
                        - daoBtn.getWidth() / 2,
                missilePanel.getPosY() + missilePanel.getHeight() / 4
                        - daoBtn.getHeight() / 2 + 3);
        leftNode.addChild(daoBtn);
        buttongroup.addButton(daoBtn);

        Bitmap[] speedImg = new Bitmap[3];
        speedImg[0] = damAddImg[0];
        jisuBtn = XButton.createImgsButton(speedImg);
        jisuBtn.setActionListener(this);
        jisuBtn
                .setPos(
                        racingPanel.getPosX() + racingPanel.getWidth() / 4 - jisuBtn.getWidth()
                                / 2,
                        racingPanel.getPosY() + racingPanel.getHeight() / 4
                                - jisuBtn.getHeight() / 2 + 3);
        leftNode.addChild(jisuBtn);
        buttongroup.addButton(jisuBtn);

        // The shield button reuses the same buy image bitmap as the other two item buttons.
        Bitmap[] hudunImg = new Bitmap[1];
        hudunImg[0] = speedImg[0];
        hudunBtn = XButton.createImgsButton(hudunImg);
        hudunBtn.setActionListener(this);
        hudunBtn.setPos(
                shieldPanel.getPosX() + shieldPanel.getWidth() / 4 - hudunBtn.getWidth() / 2,
                shieldPanel.getPosY() + shieldPanel.getHeight() / 4 - hudunBtn.getHeight() / 2
                        + 3);
        leftNode.addChild(hudunBtn);
        buttongroup.addButton(hudunBtn);

        // 添加金币

        XSprite priceBGSpr = new XSprite("UI/vs_jinbiBg.png");
        priceBGSpr.setPos(missileIcon.getPosX() + 15, missileIcon.getPosY() + 58);
        missilePanel.addChild(priceBGSpr);

        XSprite priceBGSpr2 = new XSprite("UI/vs_jinbiBg.png");
        priceBGSpr2.setPos(racingIcon.getPosX() + 15, racingIcon.getPosY() + 58);
        racingPanel.addChild(priceBGSpr2);

        XSprite priceBGSpr3 = new XSprite("UI/vs_jinbiBg.png");
        priceBGSpr3.setPos(shieldIcon.getPosX() + 15, shieldIcon.getPosY() + 58);
        shieldPanel.addChild(priceBGSpr3);

        // Prices are drawn once at build time from G.PROP_PRICE, so a changed price shows only
        // when this screen is rebuilt.
        XLabelAtlas goldBar = new XLabelAtlas(
                48, "UI/duobao_num.png", G.PROP_PRICE[2] + "",
                10);
        goldBar.setPos(10, 0);
        priceBGSpr.addChild(goldBar);

        XLabelAtlas goldBar1 = new XLabelAtlas(
                48, "UI/duobao_num.png", G.PROP_PRICE[1] + "",
                10);
        goldBar1.setPos(10, 0);
        priceBGSpr2.addChild(goldBar1);

        XLabelAtlas goldBar2 = new XLabelAtlas(
                48, "UI/duobao_num.png", G.PROP_PRICE[5] + "",
                10);
        goldBar2.setPos(10, 0);
        priceBGSpr3.addChild(goldBar2);

        // 以下是道具数量

        daoNum = new XLabelAtlas(48,
                "UI/select_score_lable.png", UserDataNew.instance().getMissle()
                        + "", 11);
        // The count sits above and to the left of its icon and is scaled 1.3; callback() and
        // freshItemNum() later reset its text.
        daoNum.setPos(missileIcon.getPosX() - missileIcon.getWidth() / 3 + 2,
                missileIcon.getPosY() - missileIcon.getHeight() / 4 - 3);
        daoNum.setScale(1.3f);
        missilePanel.addChild(daoNum, 1);

        jisuNum = new XLabelAtlas(48,
                "UI/select_score_lable.png", UserDataNew.instance().getRacing()
                        + "", 11);
        jisuNum.setPos(racingIcon.getPosX() - racingIcon.getWidth() / 3 + 2,
                racingIcon.getPosY() - racingIcon.getHeight() / 4 - 3);
        jisuNum.setScale(1.3f);
        racingPanel.addChild(jisuNum, 1);

        hudunNum = new XLabelAtlas(48,
                "UI/select_score_lable.png", UserDataNew.instance()
                        .getShield() + "", 11);
        hudunNum.setPos(shieldIcon.getPosX() - shieldIcon.getWidth() / 3 + 4,
                shieldIcon.getPosY() - shieldIcon.getHeight() / 4 - 3);
        hudunNum.setScale(1.3f);
        shieldPanel.addChild(hudunNum, 1);

        // 显示面板

        Bitmap[] back = new Bitmap[3];
        back[0] = XTextureCache.getInstance()
                .getBitmap("UI/back_btn.png");

        backButton = XButton.createImgsButton(back);
        backButton.init();
        showNode.addChild(backButton);
        buttongroup.addButton(backButton);
        // Back and start commands come from the same index, so the same index choice decides both
        // where start leads and where back returns.
        backButton.setCommand(backID[index]);
        backButton.setActionListener(listener);
        backButton.setPos(20, 0);

        Bitmap bitmap = XTextureCache.getInstance()
                .getBitmap("UI/jidi_num.png");
        XSprite back_againSpr = new XSprite("UI/jidi_gold_bg.png");
        back_againSpr.init();
        showNode.addChild(back_againSpr);
        back_againSpr.setAnchorPoint(0.5f, 0);
        // The anchor (0.5, 0) makes x the center of the gold backdrop; with centerX 400 that
        // center is 800 - 225 + 80 = 655.
        back_againSpr.setPos(centerX * 2 - 225 + 80, 0);

        // 购买金币
        Bitmap[] buyGold = new Bitmap[3];
        buyGold[0] = XTextureCache.getInstance().getBitmap(
                "UI/jidi_addgold_btn.png");
        this.buyGoldButton = XButton.createImgsButton(buyGold);
        this.buyGoldButton.init();
        showNode.addChild(this.buyGoldButton);
        buttongroup.addButton(this.buyGoldButton);
        this.buyGoldButton.setActionListener(listener);
        this.buyGoldButton.setCommand(4115);
        // The right edge of the plus button lines up with the right edge of the gold backdrop:
        // center plus half the backdrop width minus the button width.
        this.buyGoldButton.setPos(back_againSpr.getWidth() / 2 + (centerX * 2 - 225 + 80) - this.buyGoldButton.getWidth(), 0);

        // The starting value here lets cycle() skip redrawing until the stored gold actually
        // changes.
        goldNumNow = UserDataNew.instance().getGold();

        goldNumLabel = new XBitmapLabel(goldNumNow, bitmap);
        goldNumLabel.init();
        showNode.addChild(goldNumLabel);
        goldNumLabel.setPos(centerX * 2 - 225 + 80,
                this.buyGoldButton.getHeight() / 2 - goldNumLabel.getHeight() / 2);


        // The state is set before showTime() so cycle() starts in normal mode; showTime() also
        // places all three panels off screen before they slide in.
        state = STATE_NORMAL;
        showTime();
    }

    @Override
    public void onMotionFinish(XMotion motion, XMotionNode node) {
        // Only AmSe has this object as its delegate, so the glow appears once the right panel has
        // finished its slide.
        if (motion == AmSe) {
            if (menuAm == null) {
                AnimationFile amFile = new AnimationFile();
                amFile.load("UI/anim/go_lighte.am");
                Bitmap[] bmps = new Bitmap[1];
                bmps[0] = XTextureCache.getInstance().getBitmap(
                        "UI/anim/go_lighte.png");
                menuAm = new XAnimationSprite(amFile, bmps);

                // The glow is centered on the start button, nudged 4 to the right and 13 down.
                menuAm.setPos(startBtn.getPosX() + startBtn.getWidth() / 2 + 4,
                        startBtn.getPosY() + startBtn.getHeight() / 2 + 13);
                addChild(menuAm);
                menuAm.getAnimationElement().startAnimation(0);
            } else {
                menuAm.setVisible(true);
            }

        }

    }

    @Override
    public void setVisible(boolean isvisible) {
        // Every call, with true or false, queues a replay of showTime() on the next cycle().
        super.setVisible(isvisible);
        state = STATE_AGAINCOME;
    }

    public void showTime() {
        // The glow is hidden until the new right-panel slide ends and onMotionFinish shows it
        // again.
        if (menuAm != null)
            menuAm.setVisible(false);
        // 获取当前关卡的ID

        int levelID = UserDataNew.instance().lastPlayedLevel;
        if (index == 1) { // 若是关于下一关，就加上下一关
            levelID++;
        }

        int stagetypeID = GameConfig.instance().maps.get(levelID).level_type;

        Debug.loge("关卡ID为", ":::" + UserDataNew.instance().lastPlayedLevel);
        Debug.loge("关卡类型ID", ":::" + stagetypeID);

        if (needStarNum != null) {
            Debug.loge("没有删掉", "没有删掉");
            int totalStarNum = 0;
            for (int i = 0; i < GameConfig.instance().maps.size(); i++) {
                totalStarNum += UserDataNew.instance().stageInfos[i].star;
            }

            // Stars left to the next multiple of three over all stages; for example a total of 7
            // gives 3 - 1 = 2.
            int gap = 3 - totalStarNum % 3;
            needStarNum.setString("" + gap);

            String astr = "";
            if (stagetypeID == 1) {
                astr = "UI/recharge_xunhui.png";
            } else if (stagetypeID == 2) {
                astr = "UI/recharge_taotai.png";
            } else if (stagetypeID == 3) {
                astr = "UI/recharge_piaoyi.png";
            }

            // 设置当下关卡类型
            Bitmap bitmap = XTextureCache.getInstance().getBitmap(astr);
            MatchTypeSpr.setTexture(bitmap);
        } else {
            // Level types 1, 2 and 3 each pick their own texture; the old type sprite is removed
            // before a new one is added, so repeated calls do not stack sprites.
            String astr = "";
            if (stagetypeID == 1) {
                astr = "UI/recharge_xunhui.png";
            } else if (stagetypeID == 2) {
                astr = "UI/recharge_taotai.png";
            } else if (stagetypeID == 3) {
                astr = "UI/recharge_piaoyi.png";
            }

            // 设置当下关卡类型
            if (MatchTypeSpr != null)
                rightNode.removeChild(MatchTypeSpr);
            MatchTypeSpr = new XSprite(astr);
            MatchTypeSpr.setPos(centerX * 2 - 193, 95);
            rightNode.addChild(MatchTypeSpr);

            Debug.loge("删掉", "删掉");

        }
        // 显示关卡需要达到的条件，漂移赛与其他类型不同
        if (rankSpr != null)
            rightNode.removeChild(rankSpr);

        // The goal sprite is rebuilt on every call, so drift goals always come from the map entry
        // for the current levelID.
        rankSpr = null;

        // Drift levels (type 3) show three text rows, 53 apart, with the pass distance, the
        // three-star distance and the two-star distance; other types show one fixed image.
        if (stagetypeID == 3) { // 漂移赛
            rankSpr = new XSprite();
            rankSpr.setPos(centerX * 2 - 120, 291);
            rightNode.addChild(rankSpr);
            XLabel desLabel = new XLabel(
                    "漂移"
                            + GameConfig.instance().maps.get(levelID).pass_condition
                            + "米", 22);
            desLabel.setPos(-68, -64);
            rankSpr.addChild(desLabel);

            desLabel = new XLabel(
                    "漂移"
                            + GameConfig.instance().maps.get(levelID).star_level_3
                            + "米", 22);
            desLabel.setPos(-68, -11);
            rankSpr.addChild(desLabel);

            desLabel = new XLabel(
                    "漂移"
                            + GameConfig.instance().maps.get(levelID).star_level_2
                            + "米", 22);
            desLabel.setPos(-68, 42);
            rankSpr.addChild(desLabel);

        } else {

            rankSpr = new XSprite("UI/recharge_buji3.png");
            rankSpr.setPos(centerX * 2 - 120, 291);
            rightNode.addChild(rankSpr);

        }

        // 面板滑入动画
        leftNode.setPos(-centerX * 2, 0);
        XMoveTo move = new XMoveTo(0.5f, 10, 0);
        XMoveTo b_poit = new XMoveTo(0.1f, 0, 0);
        XSequence AmSq = new XSequence(move, b_poit);

        leftNode.runMotion(AmSq);

        // The right panel enters from the right edge, mirroring the left panel's path, and its
        // sequence is the one watched by onMotionFinish.
        rightNode.setPos(centerX * 2, 0);
        move = new XMoveTo(0.5f, -10, 0);
        b_poit = new XMoveTo(0.1f, 0, 0);
        AmSe = new XSequence(move, b_poit);
        AmSe.setDelegate(this);
        rightNode.runMotion(AmSe);

        // The top bar drops from y -100 down to y 2 and then settles at 0.
        showNode.setPos(0, -100);
        move = new XMoveTo(0.5f, 0, 2);
        b_poit = new XMoveTo(0.1f, 0, 0);
        AmSq = new XSequence(move, b_poit);
        showNode.runMotion(AmSq);
    }
}
