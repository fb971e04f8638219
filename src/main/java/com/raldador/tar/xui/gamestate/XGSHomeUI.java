/*
 * Runs the home menu game state: it owns a scene graph of screens and popup layers, switches
 * between screens on numeric state codes, and routes frame updates, drawing and touch events to
 * whichever layers are visible. Button events from child components arrive in actionPerformed,
 * which either handles them here by calling gotoState or a show/close helper, or forwards them to
 * the XUIEventListener. gotoState tears down the current screen and builds the new one, records
 * the state on a back stack and may chain first-visit popups (role select, rewards, daily login)
 * from saved guide flags in UserDataNew. init must run before any other call, because it creates
 * root, container and the shared top menubar that the other methods rely on.
 */
package com.raldador.tar.xui.gamestate;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.common.XTool;
import a5game.motion.XAnimationSprite;
import a5game.motion.XAnimationSpriteDelegate;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XTeachLayer;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.util.Log;
import android.widget.Toast;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.pay.RaldadorPay;
import com.raldador.tar.service.Utils;
import com.raldador.tar.xui.components.AchievementFrame;
import com.raldador.tar.xui.components.BaiduItemGift;
import com.raldador.tar.xui.components.BaiduVsMain;
import com.raldador.tar.xui.components.BaiduVsSelectLayer;
import com.raldador.tar.xui.components.BuyCar29Layer;
import com.raldador.tar.xui.components.BuyCoinsLayer;
import com.raldador.tar.xui.components.CarPortScreen;
import com.raldador.tar.xui.components.ChoosePeopleScreen;
import com.raldador.tar.xui.components.DailyViewUI;
import com.raldador.tar.xui.components.DriverAndCopilot;
import com.raldador.tar.xui.components.GiftBagAllStarLayer;
import com.raldador.tar.xui.components.GiftBagLayer;
import com.raldador.tar.xui.components.HttpPostLayer;
import com.raldador.tar.xui.components.IndianaLayer;
import com.raldador.tar.xui.components.InputNameFrame;
import com.raldador.tar.xui.components.MainDriverPort;
import com.raldador.tar.xui.components.MenubarBottom;
import com.raldador.tar.xui.components.MenubarTop;
import com.raldador.tar.xui.components.PreRechargeUI;
import com.raldador.tar.xui.components.QuitGameNotice;
import com.raldador.tar.xui.components.RankingListFrame;
import com.raldador.tar.xui.components.SelectScreen;
import com.raldador.tar.xui.components.SnowFlower;
import com.raldador.tar.xui.components.StoryLayer;
import com.raldador.tar.xui.components.ViceDriverPort;
import com.raldador.tar.xui.components.VipShowLayer;
import com.raldador.tar.xui.core.XUIEventListener;
import com.raldador.tools.Debug;

import java.util.Calendar;
import java.util.Stack;
import java.util.Vector;

/**
 * Acts as the delegate and action listener for every component it creates (each receives this in
 * its constructor), so their callbacks land in actionPerformed and the buy/close methods below.
 */
public class XGSHomeUI implements A5GameState, XActionListener,
        XMotionDelegate, XAnimationSpriteDelegate {

    /**
     * Z-order for the shared top menubar when init adds it to root; screens re-add it later
     * without an order.
     */
    private static final int ORDER_MENUBAR_TOP = 10;
    /**
     * Matches the literal 2 that showRewards passes as the achievement frame's z-order.
     */
    private static final int ORDER_ACHIEVEMENT_VIEW = 2;
    /**
     * Z-order for the quit notice, above the popups added at 20, so it draws on top of them.
     */
    private static final int ORDER_QUIT_GAME = 30;
    /**
     * Matches the literal 20 that showDaily and the other popups use as their z-order.
     */
    private static final int ORDER_DAILY_VIEW = 20;

    /**
     * Parent of every screen and popup; gotoState empties it on each screen change.
     */
    private XNode root = null;
    /**
     * Outer node that holds root plus the snowflakes; draw and cleanup start here, so the
     * snowflakes survive root being emptied.
     */
    private XNode container = null;
    private MenubarBottom mainNav;
    private MainDriverPort driverA;
    private ViceDriverPort driverB;
    private DriverAndCopilot driverAB;
    private MenubarTop commonTop;
    private CarPortScreen garage;
    private SelectScreen level;
    private PreRechargeUI preUI;
    private DailyViewUI dailyViewUI;
    private AchievementFrame achiv;
    private RankingListFrame rank;
    private BaiduVsSelectLayer vsSelect;
    private BaiduVsMain vsMain;
    private XUIEventListener listener;
    /**
     * Screen state passed to the constructor and entered first by init.
     */
    private int stateID;
    /**
     * Current state code; the isXxxState checks test it with the 65280 mask.
     */
    private int state;
    /**
     * Back stack of visited states; id 1000 pops it to go back, and gotoState pushes new states.
     */
    private Stack<Integer> stateHistory;
    /**
     * True after entering one of the two single-driver sub-screens (ids 3100, 3101) and false
     * after id 3000; id 4141 only offers the all-stars pack while it is false.
     */
    boolean returnFromDriver = false;

    private GiftBagAllStarLayer giftBagAllStarLayer;

    private InputNameFrame inputLayer;

    private QuitGameNotice quitGameNotice;

    private BuyCoinsLayer buyLayer;
    private BuyCar29Layer car29layer;
    private HttpPostLayer httpLayer;
    private VipShowLayer vipLayer;
    private GiftBagLayer giftBagLayer;
    private IndianaLayer indianaLayer;
    private ChoosePeopleScreen roleSelectLayer;
    private XTeachLayer teach_layer = null;
    private BaiduItemGift baiduvsgift = null;
    private StoryLayer storyLayer;

    /**
     * Only stores the arguments; the scene graph isn't built until init.
     */
    public XGSHomeUI(XUIEventListener listener, int stateID) {
        this.listener = listener;
        this.stateID = stateID;
        stateHistory = new Stack<Integer>();
    }

    /**
     * Unlike most close methods this has no null check, so it must only follow showAllStars having
     * created the layer.
     */
    private void closeAllStars() {
        giftBagAllStarLayer.setVisible(false);
        root.removeChild(giftBagAllStarLayer);
        giftBagAllStarLayer = null;
    }

    /**
     * Only hides the ranking frame; it stays in root and showRank reuses it with a refreshed list.
     */
    private void closeRank() {
        rank.setVisible(false);
    }

    /**
     * Removes the achievement frame, then offers the daily login popup while guide flag 6 is still
     * 0.
     */
    private void closeRewards() {
        root.removeChild(achiv);
        achiv = null;
        if (UserDataNew.instance().guides[6] == 0) {

            showDaily();
        }
    }

    /**
     * Null-checked, so a duplicate close event does nothing.
     */
    private void closeVsGift() {
        if (baiduvsgift != null) {
            baiduvsgift.setVisible(false);
            root.removeChild(baiduvsgift);
            baiduvsgift = null;
        }
    }

    /**
     * Called on id 4124; drops the gift bag layer and starts story 55.
     */
    private void giftSuccess() {
        Debug.logd("xdev","giftSuccess");
        giftBagLayer.setVisible(false);
        root.removeChild(giftBagLayer);
        giftBagLayer = null;
        showStory(55);
    }

    /**
     * Reuses an existing gift layer instead of adding a second one.
     */
    private void gotoVsGift() {
        if (baiduvsgift == null) {
            baiduvsgift = new BaiduItemGift(this);
            root.addChild(baiduvsgift);
        }
        baiduvsgift.setVisible(true);
    }

    /**
     * Shows the all-stars pack as soon as any role is still locked (unlocked == 0); if all roles
     * are unlocked it instead shows a toast, but only when clickSound is true. Example: three
     * roles with unlocked 1, 0, 1 stop at index 1 and show the layer.
     */
    private void showAllStars(boolean clickSound) {
        UserDataNew udn = UserDataNew.instance();
        for (int i = 0; i < udn.roleInfos.length; ++i) {
            if (!(udn.roleInfos[i].unlocked == 0)) {
                continue;
            }
            if (giftBagAllStarLayer == null) {
                giftBagAllStarLayer = new GiftBagAllStarLayer(this);
                root.addChild(giftBagAllStarLayer, 20);
            }
            giftBagAllStarLayer.setVisible(true);
            return;
        }
        if (clickSound) {
            // Toast is posted through XTool's handler rather than shown from this call.
            XTool.getHandler().post(new Runnable() {
                public void run() {
                    Toast.makeText(Utils.getActivity(), "您已获得全部明星！",
                            Toast.LENGTH_SHORT).show();
                }
            });
        }
    }

    /**
     * Achievement frame goes in at z-order 2, under the menubar (10) and popups (20).
     */
    private void showRewards() {
        if (achiv == null) {
            achiv = new AchievementFrame(this);
            root.addChild(achiv, 2);
        }
        achiv.setVisible(true);
    }

    /**
     * Routes a button id either to a local handler, which sets mainHandled, or to the listener.
     * Ids 3xxx switch screens through gotoState; ids 41xx open or close popups. Example: id 3100
     * enters state 513 and marks returnFromDriver.
     */
    public void actionPerformed(XActionEvent event) {
        boolean mainHandled = false;
        int id = event.getId();
        Log.d("xdev", "actionPerformed: " + id);
        // Back button: the top of stateHistory is the current screen, so it is popped and the new
        // top re-entered; gotoState then sees that state already on top and doesn't push it again.
        // With only one entry the id isn't handled here and goes on to the listener.
        if (id == 1000) {
            if (stateHistory.size() > 1) {

                stateHistory.pop();
                gotoState(stateHistory.peek().intValue());
                mainHandled = true;
            }
        } else if (id == 3000) {
            gotoState(512);
            returnFromDriver = false;
            mainHandled = true;
        } else if (id == 3001) {
            gotoState(768);
            mainHandled = true;
        } else if (id == 3002) {
            gotoState(1024);
            mainHandled = true;
        } else if (id == 3100) {
            gotoState(513);
            returnFromDriver = true;
            mainHandled = true;
        } else if (id == 3101) {
            gotoState(514);
            returnFromDriver = true;
            mainHandled = true;
        } else if (id == 4132) {
            gotoState(1280);
            mainHandled = true;
        } else if (id == 4134) {
            gotoState(1792);
            mainHandled = true;
        } else if (id == 4162) {
            gotoVsGift();
            mainHandled = true;
        } else if (id == 4163) {
            closeVsGift();
            mainHandled = true;
        } else if (id == 4102) {
            showRewards();
            mainHandled = true;
        } else if (id == 4103) {
            closeRewards();
            mainHandled = true;
        } else if (id == 4109) {
            stopStory();
            mainHandled = true;
        } else if (id == 4105) {
            closeRank();
            mainHandled = true;
        } else if (id == 4136) {
            closeQuitGame();
            mainHandled = true;
        } else if (id == 3300) {
            gotoState(1536);
            mainHandled = true;
        } else if (id == 4106) {
            showAllStars(true);
            mainHandled = true;
        } else if (id == 4141) {
            // Only offers the pack outside the driver sub-screens and while guide flag 6 is 0;
            // passing false suppresses the toast when nothing is left to buy.
            if (!returnFromDriver) {
                if (UserDataNew.instance().guides[6] == 0)
                    showAllStars(false);
            }
            mainHandled = true;
        } else if (id == 4107) {
            closeAllStars();
            mainHandled = true;
        } else if (id == 4110) {
            showBuyAll();
            mainHandled = true;
        } else if (id == 4115) {
            showBuy(6);
            mainHandled = true;
        } else if (id == 4151) {
            showBuyCar29();
            mainHandled = true;
        } else if (id == 4153) {
            closeBuyCar29();
            mainHandled = true;
        } else if (id == 4157) {
            showVIPlayer();
            mainHandled = true;
        } else if (id == 4159) {
            closeVIPlayer();
            mainHandled = true;
        } else if (id == 4160) {
            showStory(71);
            mainHandled = true;
        } else if (id == 4116) {
            closeBuy(false);
            mainHandled = true;
        } else if (id == 4117) {
            showGift(event);
            mainHandled = true;
        } else if (id == 4118) {
            closeGift();
            mainHandled = true;
        } else if (id == 4119) {
            showIndiana();
            mainHandled = true;
        } else if (id == 4120) {
            closeIndiana();
            mainHandled = true;
        } else if (id == 4124) {
            giftSuccess();
            mainHandled = true;
        } else if (id == 4122) {
            closeSelecRole();
            mainHandled = true;
        } else if (id == 4137) {
            closeDaily();
            mainHandled = true;
        }

        else if (id == 4121) {
            // the teach layer is shown here and the event is still passed on to the listener
            if (teach_layer != null) {
                // A new teach layer replaces any previous one instead of stacking.
                root.removeChild(teach_layer);
                teach_layer = null;
            }
            teach_layer = (XTeachLayer) event.getSource();
            // z-order 9999 keeps the teach layer above every other child of root.
            root.addChild(teach_layer, 9999);
        }

        // Forwards every id not handled above, including 4121.
        if (listener != null && !mainHandled) {
            listener.onXUIButtonEvent(id);
        }
    }

    /**
     * Pay callback for the all-stars pack: lets the layer apply the purchase, removes it and
     * starts story 56; without an open layer it does nothing.
     */
    public void buyAllStar() {

        if (null != giftBagAllStarLayer) {
            giftBagAllStarLayer.payCallBack();
            giftBagAllStarLayer.setVisible(false);
            root.removeChild(giftBagAllStarLayer);
            giftBagAllStarLayer = null;
            showStory(56);
        }
    }

    /**
     * Grants one each of missile, racing and shield and sets the saved gift flag; only the last
     * save in the chain passes true. The gift layer is then closed and both screens that can show
     * the gift are told about the purchase.
     */
    public void buyBaiduGift() {
        UserDataNew.instance().addMissle(1);
        UserDataNew.instance().addRacing(1);
        UserDataNew.instance().addShield(1);
        UserDataNew.instance().baidu_item = true;
        UserDataNew.instance().saveMissle(false).saveRacing(false)
                .saveShield(false).saveBaiduItemGift(true);
        if (null != baiduvsgift) {
            baiduvsgift.setVisible(false);
            root.removeChild(baiduvsgift);
            baiduvsgift = null;
        }
        if (null != vsMain)
            vsMain.buyGiftSuccese();
        if (null != preUI)
            preUI.buyGiftSuccese();
    }

    /**
     * Tells the garage and bottom menubar about the car purchase if they exist, closes the
     * purchase layer, then always starts story 68.
     */
    public void buyCar29() {
        if (null != garage) {
            garage.buyCar29Callback();
        }
        if (null != car29layer) {
            if (null != mainNav) {
                mainNav.buy29CarCallback();
            }
            root.removeChild(car29layer);
            car29layer = null;
        }

        showStory(68);
    }

    /**
     * Notifies every open component that shows VIP status; only the VIP layer is also removed.
     */
    public void buyVIP() {
        if (null != dailyViewUI)
            dailyViewUI.buyVIPcallback();
        if (null != mainNav)
            mainNav.buyVIPcallback();
        if (null != indianaLayer)
            indianaLayer.buyVIPcallback();
        if (null != vipLayer) {
            vipLayer.buyVIPcallback();
            root.removeChild(vipLayer);
            vipLayer = null;
        }
    }

    /**
     * Adds 4 gold tickets, saves them and starts story 64.
     */
    public void buygoldTicket() {
        UserDataNew.instance().goldTicketNum += 4;
        UserDataNew.instance().saveGoldTicketNum(true);

        showStory(64);
    }

    /**
     * Cleans container first, then root; root is also a child of container.
     */
    public void cleanup() {
        container.cleanup();
        root.cleanup();
    }

    /**
     * Closes the coin shop; canShow is true only from realBuy, which then starts a story picked
     * from realMoneyId. Id 7 maps to story 67; any other id maps to id + 45, so id 2 gives 47, and
     * id 4 gives 49 unless Debug.PAY_NOTAPPEAR29 is set, which swaps it for 72.
     */
    public void closeBuy(boolean canShow) {

        Debug.logd("xdev", "closebuy");
        buyLayer.setVisible(false);
        root.removeChild(buyLayer);
        buyLayer = null;
        if (canShow) {
            if (UserDataNew.instance().realMoneyId == 7) {
                showStory(67);
            } else {
                int cap = UserDataNew.instance().realMoneyId + 45;
                showStory(Debug.PAY_NOTAPPEAR29 && cap == 49 ? 72 : cap);
            }
        }
    }

    /**
     * No null check: the purchase layer must be open.
     */
    public void closeBuyCar29() {
        car29layer.setVisible(false);
        root.removeChild(car29layer);
        car29layer = null;
    }

    /**
     * Drops the reference without removing the popup from root; gotoState's removeAllChild clears
     * it on the next screen change.
     */
    public void closeDaily() {
        dailyViewUI.setVisible(false);
        dailyViewUI = null;

    }

    /**
     * Unless Debug.POP_ONCE_ONLY is set, closing the gift bag opens coin pack 6 instead.
     */
    public void closeGift() {
        giftBagLayer.setVisible(false);

        if (!Debug.POP_ONCE_ONLY)
            showBuy(6);
        root.removeChild(giftBagLayer);
        giftBagLayer = null;
    }

    /**
     * Like closeDaily, the hidden layer stays in root until the next screen change.
     */
    public void closeHttpLoading() {
        httpLayer.setVisible(false);
        httpLayer = null;
    }

    /**
     * After the popup closes the next one is chosen in order: role select if role cards remain,
     * otherwise rewards if achiUnGetable, otherwise the daily popup.
     */
    public void closeIndiana() {
        indianaLayer.setVisible(false);
        root.removeChild(indianaLayer);
        indianaLayer = null;

        if (UserDataNew.instance().rolesCard > 0)
            showSelectRole();
        else if (UserDataNew.instance().achiUnGetable())
            showRewards();
        else
            showDaily();

    }

    /**
     * No null check: showInput must have run first.
     */
    public void closeInput() {
        inputLayer.setVisible(false);
        root.removeChild(inputLayer);
        inputLayer = null;
    }

    public void closeQuitGame() {
        quitGameNotice.setVisible(false);
        root.removeChild(quitGameNotice);
        quitGameNotice = null;
    }

    /**
     * Shows rewards only while guide flag 3 is still 0 and achiUnGetable holds; otherwise offers
     * the daily popup.
     */
    public void closeSelecRole() {
        roleSelectLayer.setVisible(false);
        root.removeChild(roleSelectLayer);
        roleSelectLayer = null;

        if (UserDataNew.instance().achiUnGetable()
                && UserDataNew.instance().guides[3] == 0)
            showRewards();
        else
            showDaily();

    }

    public void closeVIPlayer() {
        vipLayer.setVisible(false);
        root.removeChild(vipLayer);
        vipLayer = null;
    }

    /**
     * Called each frame: advances the teach layer and removes it once finished, then cycles every
     * component that exists and is visible. Hidden components are frozen, not updated.
     */
    public void cycle() {
        if (teach_layer != null) {
            teach_layer.cycle();
            if (teach_layer.isTeachFinished()) {
                root.removeChild(teach_layer);
                teach_layer = null;
            }
        }

        if (commonTop != null && commonTop.getVisible()) {
            commonTop.cycle();
        }
        if (mainNav != null && mainNav.getVisible()) {
            mainNav.cycle();
        }
        if (level != null && level.getVisible()) {
            level.cycle();
        }
        if (driverAB != null && driverAB.getVisible()) {
            driverAB.cycle();
        }
        if (driverA != null && driverA.getVisible()) {
            driverA.cycle();
        }
        if (driverB != null && driverB.getVisible()) {
            driverB.cycle();
        }
        if (garage != null && garage.getVisible()) {
            garage.cycle();
        }
        if (dailyViewUI != null && dailyViewUI.getVisible()) {
            dailyViewUI.cycle();
        }
        if (achiv != null && achiv.getVisible()) {
            achiv.cycle();
        }

        if (rank != null && rank.getVisible()) {
            rank.cycle();
        }
        if (giftBagAllStarLayer != null && giftBagAllStarLayer.getVisible()) {
            giftBagAllStarLayer.cycle();
        }

        if (httpLayer != null && httpLayer.getVisible()) {
            httpLayer.cycle();
        }

        if (inputLayer != null && inputLayer.getVisible()) {
            inputLayer.cycle();
        }

        if (buyLayer != null && buyLayer.getVisible()) {
            buyLayer.cycle();
        }

        if (car29layer != null && car29layer.getVisible()) {
            car29layer.cycle();
        }

        if (vipLayer != null && vipLayer.getVisible()) {
            vipLayer.cycle();
        }

        if (giftBagLayer != null && giftBagLayer.getVisible()) {
            giftBagLayer.cycle();
        }

        if (indianaLayer != null && indianaLayer.getVisible()) {
            indianaLayer.cycle();
        }

        if (roleSelectLayer != null && roleSelectLayer.getVisible()) {
            roleSelectLayer.cycle();
        }

        if (vsMain != null && vsMain.getVisible()) {
            vsMain.cycle();
        }

        if (baiduvsgift != null && baiduvsgift.getVisible()) {
            baiduvsgift.cycle();
        }

        if (vsSelect != null && vsSelect.getVisible()) {
            vsSelect.cycle();
        }
        if (quitGameNotice != null && quitGameNotice.getVisible()) {
            quitGameNotice.cycle();
        }

        if (storyLayer != null && storyLayer.getVisible()) {
            storyLayer.cycle();
        }
        if (preUI != null && preUI.getVisible()) {
            preUI.cycle();
        }
    }

    /**
     * Clears the canvas to fully transparent, then draws container, which draws root and the
     * snowflakes above it.
     */
    public void draw(Canvas canvas, Paint paint) {
        canvas.drawColor(0x00000000, PorterDuff.Mode.CLEAR);
        container.visit(canvas, paint);
    }

    // The high byte of a state selects the screen, the low byte its sub-screen.
    public void gotoState(int state) {
        // Records the new state first so isMainState and the other checks see it during the build
        // below.
        this.state = state;
        // Pushes only when the state differs from the top, so re-entering or going back adds no
        // duplicate. State 1792 is never pushed, and vsSelect still holds the outgoing screen's
        // value here, so nothing is pushed while leaving the select layer either.
        if ((stateHistory.size() == 0 || stateHistory.peek().intValue() != state) && state != 1792 && vsSelect == null) {
            stateHistory.push(Integer.valueOf(state));
            Log.v("Home", "State " + state);
        }
        // Hides every child before removing them all, then purges the texture cache, so the new
        // screen reloads its own textures.
        Vector<XNode> children = root.getChildren();
        for (int i = 0; i < children.size(); ++i) {
            XNode child = children.get(i);
            child.setVisible(false);
        }
        root.removeAllChild(true);
        XTextureCache.getInstance().purgeTextureCache();

        // Screen fields are reset so the null checks in cycle and handleEvent skip the old
        // screens.
        mainNav = null;
        driverA = null;
        driverB = null;
        driverAB = null;
        garage = null;
        level = null;
        preUI = null;
        dailyViewUI = null;
        achiv = null;
        rank = null;
        vsMain = null;
        vsSelect = null;

        // Only one branch builds a screen, picked by state & 65280; 256 is the main menu with the
        // bottom menubar.
        if (Utils.isStatus(state, 256, 65280)) {
            Log.v("Home", "main " + state);
            mainNav = new MenubarBottom(this);
            root.addChild(mainNav);
            mainNav.setVisible(true);
            // First-visit chain on the main menu: once guide 5 is set and while guide 6 is 0, it
            // offers role select if role cards remain and a role is locked, otherwise rewards or
            // the daily popup.
            if (UserDataNew.instance().guides[5] != 0) {
                if (UserDataNew.instance().guides[6] == 0) {
                    if (UserDataNew.instance().rolesCard <= 0 || !showSelectRole()) {
                        if (UserDataNew.instance().achiUnGetable())
                            showRewards();
                        else
                            showDaily();
                    }
                }
            }
        } else if (Utils.isStatus(state, 512,
                65280)) {
            // Low byte picks the sub-screen: 513 (low byte 1) builds the main driver port, 514
            // (low byte 2) the vice driver port, and any other low byte, for example 512 from id
            // 3000, the combined driver screen.
            if (Utils.isStatus(state, 1, 255)) {
                driverA = new MainDriverPort(this);
                root.addChild(driverA);
                // commonTop was removed by removeAllChild, so screens that show it must re-add it;
                // the combined driver screen doesn't.
                commonTop.setVisible(true);
                root.addChild(commonTop);
                commonTop.showTime();
                driverA.setVisible(true);
            } else if (Utils.isStatus(state, 2,
                    255)) {
                driverB = new ViceDriverPort(this);
                root.addChild(driverB);
                commonTop.setVisible(true);
                root.addChild(commonTop);
                commonTop.showTime();
                driverB.setVisible(true);
            } else {
                driverAB = new DriverAndCopilot(this);
                root.addChild(driverAB);
                driverAB.setVisible(true);
            }
        } else if (Utils.isStatus(state, 768,
                65280)) {
            // root was already emptied and garage nulled above, so the removal here finds nothing.
            root.removeChild(garage);
            garage = null;
            garage = new CarPortScreen(this);
            root.addChild(garage);
            garage.showCar();
            garage.setVisible(true);
            commonTop.setVisible(true);
            root.addChild(commonTop);
            commonTop.showTime();
        } else if (Utils.isStatus(state, 1280,
                65280)) {
            vsMain = new BaiduVsMain(this);
            root.addChild(vsMain);
            vsMain.setVisible(true);
            commonTop.setVisible(true);
            root.addChild(commonTop);
            commonTop.showTime();
        } else if (Utils.isStatus(state, 1792,
                65280)) {
            // vsSelect was nulled above, so this always builds a new select layer.
            if (vsSelect == null) {
                vsSelect = new BaiduVsSelectLayer(this);
                root.addChild(vsSelect);
            }
            vsSelect.setVisible(true);
            commonTop.setVisible(false);
        } else if (Utils.isStatus(state, 1024,
                65280)) {
            level = new SelectScreen(this);
            root.addChild(level);
            level.setVisible(true);
        } else if (Utils.isStatus(state, 1536, 65280)) {
            showPre();
        }

        // The listener hears about every state change after the new screen is built.
        if (listener != null) {
            listener.onXUISubStateChanged(state);
        }
    }

    /**
     * Dispatch order: a visible quit notice takes the event and nothing else sees it. A visible
     * select layer gets the event and the event continues. A visible gift layer then blocks all
     * the rest. Otherwise the versus screen gets it, then the first match of teach layer, story,
     * achievement, VIP and the other popups takes it. Only when no popup is visible do the base
     * screens and menubars all get it.
     */
    @Override
    public void handleEvent(XMotionEvent event) {
        if (quitGameNotice != null && quitGameNotice.getVisible()) {
            quitGameNotice.handleEvent(event);
            return;
        }
        if (vsSelect != null && vsSelect.getVisible()) {
            vsSelect.handleEvent(event);
        }
        if (baiduvsgift != null && baiduvsgift.getVisible()) {
            baiduvsgift.handleEvent(event);
        } else {
            if (vsMain != null && vsMain.getVisible()) {
                vsMain.handleEvent(event);
            }
            // When the teach layer exists it takes the event and every popup below is skipped; it
            // is removed as soon as it reports finished.
            if (teach_layer != null) {
                teach_layer.handleEvent(event);
                if (teach_layer.isTeachFinished()) {
                    root.removeChild(teach_layer);
                    teach_layer = null;
                }
            }

            else if (storyLayer != null && storyLayer.getVisible()) {
                storyLayer.handleEvent(event);
            } else if (achiv != null && achiv.getVisible()) {
                achiv.handleEvent(event);
            } else if (vipLayer != null && vipLayer.getVisible()) {
                vipLayer.handleEvent(event);
            }

            else if (dailyViewUI != null && dailyViewUI.getVisible()) {
                dailyViewUI.handleEvent(event);
            } else if (roleSelectLayer != null
                    && roleSelectLayer.getVisible()) {
                roleSelectLayer.handleEvent(event);
            } else if (rank != null && rank.getVisible()) {
                rank.handleEvent(event);
            } else if (inputLayer != null && inputLayer.getVisible()) {
                inputLayer.handleEvent(event);
            } else if (buyLayer != null && buyLayer.getVisible()) {
                buyLayer.handleEvent(event);
            } else if (car29layer != null && car29layer.getVisible()) {
                car29layer.handleEvent(event);
            }

            else if (giftBagLayer != null && giftBagLayer.getVisible()) {
                giftBagLayer.handleEvent(event);
            } else if (indianaLayer != null && indianaLayer.getVisible()) {
                indianaLayer.handleEvent(event);
            } else if (giftBagAllStarLayer != null
                    && giftBagAllStarLayer.getVisible()) {
                giftBagAllStarLayer.handleEvent(event);
            }

            else {
                if (commonTop != null && commonTop.getVisible()) {
                    commonTop.handleEvent(event);
                }
                if (mainNav != null && mainNav.getVisible()) {
                    mainNav.handleEvent(event);
                }
                if (level != null && level.getVisible()) {
                    level.handleEvent(event);
                }
                if (driverAB != null && driverAB.getVisible()) {
                    driverAB.handleEvent(event);
                }
                if (driverA != null && driverA.getVisible()) {
                    driverA.handleEvent(event);
                }
                if (driverB != null && driverB.getVisible()) {
                    driverB.handleEvent(event);
                }
                if (garage != null && garage.getVisible()) {
                    garage.handleEvent(event);
                }
                if (preUI != null && preUI.getVisible()) {
                    preUI.handleEvent(event);
                }
            }
        }
    }

    /**
     * Builds the node tree before the first gotoState, which needs root and commonTop to exist.
     */
    public void init() {
        root = new XNode();
        root.init();

        container = new XNode();
        container.init();
        container.addChild(root);

        // Ten snowflakes go into container at z-order 9999, above root, so screen changes leave
        // them alone.
        for (int i = 0; i < 10; ++i) {
            SnowFlower sf = new SnowFlower();
            container.addChild(sf, 9999);
        }

        // Created once and reused by every screen that shows the top menubar; gotoState only
        // re-adds it.
        commonTop = new MenubarTop(this, 0, UserDataNew.instance().getGold(),
                888);
        root.addChild(commonTop, ORDER_MENUBAR_TOP);
        commonTop.setVisible(false);

        // Seeds the back stack with the main menu (256) so back from a deeper start screen returns
        // there.
        if (stateID != 256) {
            stateHistory.push(256);
        }
        gotoState(stateID);
    }

    /**
     * True while the versus main screen (state 1280 family) is the current screen.
     */
    public boolean isBaiduVS() {
        return Utils.isStatus(state, 1280, 65280);
    }

    public boolean isGarageState() {
        return Utils.isStatus(state, 768, 65280);
    }

    public boolean isMainState() {
        return Utils.isStatus(state, 256, 65280);
    }

    public void onAnimationFinish(XAnimationSprite sprite) {
    }

    public void onMotionFinish(XMotion motion, XMotionNode node) {
    }

    /**
     * Pay success: realMoneyId 7 shares the coin count at index 5 of RaldadorPay.coinsNums, and
     * any other id indexes it directly. If the coin shop is visible it closes with a story;
     * otherwise a visible gift bag gets the pay callback.
     */
    public void realBuy() {
        int id = UserDataNew.instance().realMoneyId;
        id = UserDataNew.instance().realMoneyId == 7 ? 5 : id;
        int coins = RaldadorPay.coinsNums[id];
        UserDataNew.instance().setGold(coins);
        UserDataNew.instance().saveGoldNum(true);
        if (buyLayer != null && buyLayer.getVisible())
            closeBuy(true);
        else if (giftBagLayer != null && giftBagLayer.getVisible())
            giftBagLayer.payCallBack();
    }

    /**
     * The pack index is used only when the layer is first built; a later call with another index
     * shows the existing layer unchanged.
     */
    public void showBuy(int i) {
        if (buyLayer == null) {
            buyLayer = new BuyCoinsLayer(this, i);
            root.addChild(buyLayer, 20);
        }
        buyLayer.setVisible(true);
    }

    /**
     * Opens the coin shop on the pack picked by realMoneyId.
     */
    public void showBuyAll() {
        showBuy(UserDataNew.instance().realMoneyId);
    }

    public void showBuyCar29() {
        if (car29layer == null) {
            car29layer = new BuyCar29Layer(this);
            root.addChild(car29layer, 20);
        }
        car29layer.setVisible(true);
    }

    /**
     * t counts whole days since the epoch from the UTC millisecond clock. The popup shows once per
     * new day: a gap of exactly one day advances loginDays, wrapping 6 to 0 after the seventh day;
     * a longer gap resets it to 0; a gap of 0 or less shows nothing. Example: days 100, t 101,
     * loginDays 3 gives 4 and the popup; t 103 gives 0.
     */
    public void showDaily() {
        long t = (Calendar.getInstance().getTimeInMillis() / 24 / 60 / 60 / 1000);
        Debug.logd("xdev", "days: " + t
                + "UserDataNew.instance().days: "
                + UserDataNew.instance().days);
        boolean shouldShow = false;
        if (t - UserDataNew.instance().days == 1) {
            UserDataNew.instance().days = t;
            UserDataNew.instance().loginDays++;
            if (UserDataNew.instance().loginDays > 6) {
                UserDataNew.instance().loginDays = 0;
                shouldShow = true;
            } else {
                shouldShow = true;
            }
        } else if (t - UserDataNew.instance().days > 1) {
            UserDataNew.instance().loginDays = 0;
            UserDataNew.instance().days = t;
            shouldShow = true;
        }

        if (shouldShow) {
            // The login day count is read only on creation; an existing popup keeps its old count.
            if (dailyViewUI == null) {

                dailyViewUI = new DailyViewUI(this,
                        UserDataNew.instance().loginDays);
                root.addChild(dailyViewUI, 20);
            }
            dailyViewUI.setVisible(true);
        }
    }

    /**
     * Offers the gift bag only while car index 6 is locked.
     */
    public void showGift(XActionEvent event) {
        int index = 6;
        if (UserDataNew.instance().carInfos[index].unlocked != 0)
            return;
        if (giftBagLayer == null) {
            giftBagLayer = new GiftBagLayer(this, 2, index);
            root.addChild(giftBagLayer, 20);
        }
        giftBagLayer.setVisible(true);
        // Adds the source node's position to that of each parent up to the top, giving its
        // position in scene coordinates for the magic effect.
        XNode n = (XNode) event.getSource();
        float rx = 0;
        float ry = 0;
        while (n != null) {
            rx += n.getPosX();
            ry += n.getPosY();
            n = n.getParent();
        }
        giftBagLayer.showMagic(rx, ry);
    }

    public void showHttpLoading() {
        if (httpLayer == null) {
            httpLayer = new HttpPostLayer();
            root.addChild(httpLayer, 20);
        }
        httpLayer.setVisible(true);
    }

    public void showIndiana() {
        if (indianaLayer == null) {
            indianaLayer = new IndianaLayer(this);
            root.addChild(indianaLayer);
        }
        indianaLayer.setVisible(true);
    }

    public void showInput() {
        if (inputLayer == null) {
            inputLayer = new InputNameFrame(this);
            root.addChild(inputLayer);
        }
        inputLayer.setVisible(true);
    }

    public void showPre() {
        if (preUI == null) {
            preUI = new PreRechargeUI(this, 0);
            root.addChild(preUI);
        }
        preUI.setVisible(true);
    }

    public void showQuitGame() {
        if (quitGameNotice == null) {
            quitGameNotice = new QuitGameNotice(this);
            root.addChild(quitGameNotice, ORDER_QUIT_GAME);
        }
        quitGameNotice.setVisible(true);
    }

    /**
     * A second call refreshes the existing ranking list instead of building a new frame.
     */
    public void showRank() {
        if (rank == null) {
            rank = new RankingListFrame(this);
            root.addChild(rank, 20);
        } else
            rank.changeRankList();
        rank.setVisible(true);
    }

    /**
     * Returns true and shows role select only when at least one role card remains and at least one
     * role is still locked; otherwise returns false, which gotoState uses to fall through to
     * rewards or daily.
     */
    public boolean showSelectRole() {
        UserDataNew udn = UserDataNew.instance();
        for (int i = 0; i < udn.roleInfos.length; ++i) {
            if (UserDataNew.instance().rolesCard <= 0
                    || !(udn.roleInfos[i].unlocked == 0))
                continue;
            if (roleSelectLayer == null) {
                roleSelectLayer = new ChoosePeopleScreen(this);
                root.addChild(roleSelectLayer);
            }
            roleSelectLayer.setVisible(true);
            return true;
        }

        return false;
    }

    /**
     * Each call builds a new story layer and overwrites storyLayer, which stopStory later removes
     * and cleans up.
     */
    public void showStory(int i) {
        storyLayer = new StoryLayer(i, this);
        root.addChild(storyLayer);
    }

    public void showVIPlayer() {
        if (vipLayer == null) {
            vipLayer = new VipShowLayer(this);
            root.addChild(vipLayer, 20);
        }
        vipLayer.setVisible(true);
    }

    /**
     * After the story ends, role select is offered only when layerPayId is 1001.
     */
    public void stopStory() {
        root.removeChild(storyLayer);
        storyLayer.cleanup();
        storyLayer = null;
        if (UserDataNew.instance().layerPayId == 1001) {
            showSelectRole();
        }
    }
}
