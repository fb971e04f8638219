/*
 * Pops up a dimmed modal panel with a back button, a get button and a countdown to the next local
 * midnight. The host drives it through cycle and handleEvent. Buttons respond only after the
 * pop-in scale motion finishes, and they stop at exitThis. Closing shrinks the panel, and
 * onMotionFinish then sends event 30001 to listener. The get button sends 4142 to listener_im and
 * then 30002 to listener. When the countdown reaches zero, it sets the gold ticket count to 1,
 * saves it and closes.
 */
package com.raldador.tar.xui.components;

import a5game.client.A5GameState;
import a5game.common.XActionEvent;
import a5game.common.XActionListener;
import a5game.common.XButton;
import a5game.common.XButtonGroup;
import a5game.common.XMotionEvent;
import a5game.common.XTextureCache;
import a5game.motion.XColorRect;
import a5game.motion.XLabelAtlas;
import a5game.motion.XMotion;
import a5game.motion.XMotionDelegate;
import a5game.motion.XMotionInterval;
import a5game.motion.XMotionNode;
import a5game.motion.XNode;
import a5game.motion.XScaleTo;
import a5game.motion.XSequence;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Color;

import com.raldador.tar.data.UserDataNew;
import com.raldador.tools.ScreenManager;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class TicketTipsLayer extends XNode implements XActionListener, A5GameState, XMotionDelegate {
    /**
     * Receives 30002 on a get press and 30001 once the close motion ends.
     */
    private XActionListener listener;
    /**
     * Receives 4142 on a get press, before listener gets 30002.
     */
    private XActionListener listener_im;
    
    private XSprite bg;
    private XButton buyBtn;
    private XButton backBtn;
    private XButtonGroup buttongroup;
    /**
     * Gates button input. It is true only from the end of the pop-in motion until exitThis.
     */
    private boolean bTouch = false;
    
    // 倒计时的时间
    private XLabelAtlas time;
    /**
     * Time of the last label refresh. Zero means the countdown has not started, so the first cycle
     * only records the time.
     */
    private long timeNow = 0;
   
    /**
     * Both motions are kept so onMotionFinish can tell which one ended.
     */
    private XMotionInterval beginMotion;
    private XMotionInterval endMotion;
    
    public TicketTipsLayer(XActionListener l, XActionListener im) {
        this.listener = l;
        this.listener_im = im;
        // init runs here and builds the panel at scale 0 with the pop-in already started.
        init();
    }

    @Override
    public void actionPerformed(XActionEvent event) {
        Object sender = event.getSource();
        // Back only starts the close motion. Get sends its events but does not close the panel
        // itself.
        if (sender == backBtn) {
            exitThis();
        } else if (sender == buyBtn) {
            listener_im.actionPerformed(new XActionEvent(4142));
            listener.actionPerformed(new XActionEvent(30002));
        }
    }
    
    /**
     * Works out the next local midnight and returns the remaining time as HH:mm:ss. If no time
     * remains, it grants the ticket and starts closing, but still returns a string.
     */
    public String count(long timeNow) {
        Calendar c = Calendar.getInstance();
        { //格式化倒计时的时间
            int syear = c.get(Calendar.YEAR);
            int smouth = c.get(Calendar.MONTH);
            // Adding 1 to the day of month relies on Calendar rolling over. Day 31 becomes the
            // first of the next month.
            int smonthDay = c.get(Calendar.DAY_OF_MONTH) + 1;
            c.set(syear, smouth, smonthDay, 0, 0, 0);
        }
        long end = c.getTimeInMillis();
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm:ss");
        // Formats the millisecond difference in GMT, so a plain duration prints without any zone
        // offset.
        sdf.setTimeZone(TimeZone.getTimeZone("Etc/GMT0"));
        
        c = Calendar.getInstance();
        c.set(0, 0, 0, 0, 0, 0);
        // For example, at 22:30:15 the difference is 1 h 29 m 45 s, which prints as 01:29:45.
        c.setTimeInMillis(end - timeNow);
        
        // 判断时间是否够长
        if (end - timeNow <= 0) {
            UserDataNew.instance().goldTicketNum = 1;
            UserDataNew.instance().saveGoldTicketNum(true);
            exitThis();
        }
        return sdf.format(c.getTime());
    }
    
    public String countDown() {
        return count(System.currentTimeMillis());
    }

    @Override
    public void cycle() {
        if (bTouch) {
            buttongroup.cycle();
        }
        // 倒计时
        if (0 == timeNow) {
            timeNow = System.currentTimeMillis();
        } else {
            long currTime = System.currentTimeMillis();
            // With timeNow at 1000, a currTime of 1999 skips the refresh and 2000 refreshes.
            if (currTime - timeNow >= 1000) {
                timeNow = currTime;
                time.setString(countDown());
            }
        }
    }
    
    // 执行关闭操作
    public void exitThis() {
        // Turning touch off first means no further button press can be handled while the panel
        // shrinks.
        bTouch = false;
        // 执行缩小关闭动画
        endMotion = new XScaleTo(0.2f, 0);
        // Setting the delegate makes onMotionFinish fire when the scale reaches 0, which sends
        // 30001.
        endMotion.setDelegate(this);
        bg.runMotion(endMotion);
    }

    @Override
    public void handleEvent(XMotionEvent event) {
        if (bTouch) {
            buttongroup.handleEvent(event);
        }
    }

    @Override
    public void init() {
        super.init();
        
        // This local bg is the dimming rectangle and shadows the panel field, which is why the
        // panel is reached through this.bg.
        XColorRect bg = new XColorRect(0, 0, 
                (int)ScreenManager.sharedScreenManager().getWidth(), 
                (int)ScreenManager.sharedScreenManager().getHeight(), 
                Color.BLACK);
        addChild(bg);
        bg.setAlpha(0.75f);
        
        float posx = ScreenManager.sharedScreenManager().getCenterX();
        float posy = ScreenManager.sharedScreenManager().getCenterY();
        
        this.bg = new XSprite("UI/prop_bg.png");
        this.bg.setPos(posx, posy);
        addChild(this.bg);
        
        XSprite title = new XSprite("UI/select_piaojia.png");
        // With centre positioning, the title's right edge sits 15 inside the panel's right edge
        // and its top edge sits 10 below the panel's top.
        title.setPos(this.bg.getWidth() * 0.5f - title.getWidth() * 0.5f - 15,
                -this.bg.getHeight() * 0.5f + title.getHeight() * 0.5f + 10);
        this.bg.addChild(title);
        
        buttongroup = new XButtonGroup();
        
        // back
        Bitmap[] imgs = new Bitmap[3];
        imgs[0] = XTextureCache.getInstance().getBitmap("UI/select_back.png");
        
        backBtn = XButton.createImgsButton(imgs);
        backBtn.setActionListener(this);
        backBtn.setPos(-25 - backBtn.getWidth(), this.bg.getHeight() / 4 - 5);
        // The button's position is relative to the panel, so the panel centre (posx, posy) is
        // added to get screen touch coordinates.
        backBtn.setCustomTouchPos((int)(backBtn.getPosX() + posx), (int)(backBtn.getPosY() + posy));
        this.bg.addChild(backBtn);
        buttongroup.addButton(backBtn);
        
        
        // get gold ticket
        imgs = new Bitmap[3];
        imgs[0] = XTextureCache.getInstance().getBitmap("UI/select_huoqu.png");
        
        buyBtn = XButton.createImgsButton(imgs);
        buyBtn.setActionListener(this);
        // Shares the back button's y so both buttons sit on one row.
        buyBtn.setPos(28, backBtn.getPosY());
        buyBtn.setCustomTouchPos((int)(posx + buyBtn.getPosX()), (int)(posy + buyBtn.getPosY()));
        this.bg.addChild(buyBtn);
        buttongroup.addButton(buyBtn);
        
        XSprite node1 = new XSprite("UI/select_shijian1.png");
        node1.setPos(0, -node1.getHeight());
        this.bg.addChild(node1);
        
        node1 = new XSprite("UI/select_shijian.png");
        node1.setPos(-node1.getWidth() / 2 + 13, node1.getHeight() / 2 + 5);
        this.bg.addChild(node1);
        
        // countDown runs here and may call exitThis. That is possible because the panel field is
        // already assigned.
        time = new XLabelAtlas(48, "UI/select_shuzi1.png", countDown(), 11);
        time.setPos(node1.getPosX() + node1.getWidth() / 2 + 15 + time.getWidth() / 2, 
                node1.getPosY());
        this.bg.addChild(time);
        
        // The panel starts invisible at scale 0, and showTime grows it.
        this.bg.setScale(0);
        
        showTime();
    }
    
    @Override
    public void onMotionFinish(XMotion motion, XMotionNode node) {
        if (motion == beginMotion) {
            bTouch = true;
        } else if (motion == endMotion) {
            listener.actionPerformed(new XActionEvent(30001));
        }
    }
    
    // 显示对话框
    public void showTime() {
        // Grows to 1.1 in 0.2 s, then settles to 1 in 0.1 s. Only the settle step has the
        // delegate, so input starts once the panel is at full size.
        XScaleTo motion1 = new XScaleTo(0.2f, 1.1f);
        beginMotion = new XScaleTo(0.1f, 1);
        beginMotion.setDelegate(this);
        XSequence motion3 = new XSequence(motion1, beginMotion);
        bg.runMotion(motion3);
    }
}
