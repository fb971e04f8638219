/*
 * Clickable button node with four statuses. statusImgIDs maps each status to one of three image
 * slots, and the per-slot size and offset arrays are indexed by that slot. The background comes
 * from a tile bitmap, a bitmap array, a sprite array, or nothing; the label comes from a string,
 * bitmaps or sprites. handleEvent sets pressed on a down inside the touch rectangle and released
 * on an up inside it, and resets to normal when an event lands outside. cycle then turns released
 * back into normal and calls the action listener with command. setUpTouchRage recomputes the touch
 * rectangle whenever the position, custom range or label changes.
 */
package a5game.common;

import a5game.common.media.XSound;
import a5game.motion.XNode;
import a5game.motion.XSprite;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LightingColorFilter;
import android.graphics.Paint;
import android.view.MotionEvent;

import com.raldador.tar.service.SoundManager;

/*
 * 按钮组件,可以通过setTouchRange重新设置可以触摸的有效区域
 */
public class XButton extends XNode {

    /**
     * Fallback touch size used when there is no custom size, background size or label size.
     */
    public static final int DEFAULT_TOUCH_HEIGHT = 100;

    public static final int DEFAULT_TOUCH_WIDTH = 100;

    public static final int IMAGE_INDEX_NORMAL = 0;

    public static final int IMAGE_INDEX_PRESSED = 1;

    public static final int IMAGE_INDEX_DISABLE = 2;

    /**
     * Played in cycle just before the listener is called, and only when a listener is set.
     */
    public static XSound releaseSnd;

    public static final int NUM_IMAGE_INDEX = 3;

    /**
     * Status values double as indexes into statusImgIDs, which has NUM_STATUS entries.
     */
    public static final byte NUM_STATUS = 4;

    public static final byte S_DISABLE = 3;

    public static final byte S_NORAML = 0;

    public static final byte S_PRESSED = 1;

    public static final byte S_RELEASED = 2;

    static {
        loadStaticRes();
    }

    public static void loadStaticRes() {
    }

    private XFont font;

    public int fontColor;

    public int fontSize;

    /**
     * 按钮点中后的动作响应回调
     */
    private XActionListener actionListener;

    /**
     * Passed in the XActionEvent that cycle sends to the listener.
     */
    public int command;

    /**
     * Absolute top-left of the touch rectangle, written only by setUpTouchRage.
     */
    int touchX;
    int touchY;

    /** 按下状态的颜色滤镜 */
    private LightingColorFilter cf_down;

    /**
     * Sound name passed to SoundManager when a press is released inside the button.
     */
    private String defaultSound = "button";

    private Bitmap customDisableBgImg;

    /** 定制按钮触摸响应范围宽度 */
    private int customTouchWidth;

    private int customTouchHeight;

    /**
     * Integer.MIN_VALUE means unset; the custom position is used only when both coordinates are
     * above it.
     */
    private int customTouchX = Integer.MIN_VALUE;
    private int customTouchY = Integer.MIN_VALUE;

    /**
     * 按钮的有效触摸点相对原点偏移位置
     */
    int touchOffX;
    /**
     * Offset of the touch rectangle from posX/posY when no custom position is set.
     */
    int touchOffY;

    int touchWidth;

    int touchHeight;

    /**
     * 同一tile模式下，tile数
     */
    private int tileNum;

    /**
     * 按钮触摸响应范围比率，默认为1
     */
    private float touchRangeScale = 1.0f;

    public boolean bBgMirror;

    public boolean bLetterMirror;

    public boolean bVisible;

    private byte status;

    /**
     * Maps status to image slot. By default released shows the normal image and disabled shows
     * slot 2. Each instance has its own array, and the tile constructor rewrites it.
     */
    public int[] statusImgIDs = { IMAGE_INDEX_NORMAL, IMAGE_INDEX_PRESSED, IMAGE_INDEX_NORMAL,
            IMAGE_INDEX_DISABLE };

    public Bitmap tileImg;

    private Bitmap[] bgImgs;

    /**
     * Per-slot draw offsets; handleEvent also shifts the touch rectangle by them.
     */
    private int[] btnOffXs = new int[NUM_IMAGE_INDEX];

    private int[] btnOffYs = new int[NUM_IMAGE_INDEX];

    private int[] bgWidth = new int[NUM_IMAGE_INDEX];

    private int[] bgHeight = new int[NUM_IMAGE_INDEX];

    private XSprite[] bgSprites;

    private Bitmap[] letterImgs;

    public int letterOffX;

    public int letterOffY;

    private int[] letterWidth = new int[NUM_IMAGE_INDEX];

    private int[] letterHeight = new int[NUM_IMAGE_INDEX];

    private XSprite[] letterSprites;

    String letterString;

    private int posX = 0;

    private int posY = 0;

    /**
     * Button with no images: every slot gets the given size, and setTouchRange makes the touch
     * area exactly that box. It sets the visible and normal state directly instead of calling
     * init.
     */
    public XButton(int x, int y, int width, int height) {
        cf_down = new LightingColorFilter(0xffffffff, 0x707070);
        posX = x;
        posY = y;
        for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
            bgWidth[i] = width;
            bgHeight[i] = height;
        }
        setTouchRange(0, 0, width, height);
        bVisible = true;
        status = S_NORAML;
    }

    /**
     * With tileNum 2, pressed and disabled both use slot 1; with 1 they use slot 0; with 3 or
     * more, disabled uses slot 2. Example: a 200-pixel-tall image with 2 frames gives each slot a
     * height of 100.
     */
    public XButton(Bitmap bgTileImg, int tileNum) {
        cf_down = new LightingColorFilter(0xffffffff, 0x707070);
        this.tileImg = bgTileImg;
        this.tileNum = tileNum;
        statusImgIDs[S_PRESSED] = (tileNum >= 2 ? IMAGE_INDEX_PRESSED : IMAGE_INDEX_NORMAL);
        statusImgIDs[S_DISABLE] = (tileNum >= 3 ? IMAGE_INDEX_DISABLE
                : (tileNum >= 2 ? IMAGE_INDEX_PRESSED : IMAGE_INDEX_NORMAL));
        for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
            bgWidth[i] = tileImg != null ? tileImg.getWidth() : 0;
            bgHeight[i] = tileImg != null ? tileImg.getHeight() / tileNum : 0;
        }
        init();
    }

    /**
     * Sizes are filled only when at least three images are given. Otherwise they stay 0, and
     * setUpTouchRage falls back to the label size or the default size.
     */
    public XButton(Bitmap[] bgImgs) {
        cf_down = new LightingColorFilter(0xffffffff, 0x707070);
        this.bgImgs = bgImgs;
        if (this.bgImgs != null && this.bgImgs.length >= NUM_IMAGE_INDEX) {
            for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
                bgWidth[i] = this.bgImgs[i] != null ? this.bgImgs[i].getWidth() : 0;
                bgHeight[i] = this.bgImgs[i] != null ? this.bgImgs[i].getHeight() : 0;
            }
        }
        init();
    }

    public XButton(XSprite[] bgSprites) {
        cf_down = new LightingColorFilter(0xffffffff, 0x707070);
        this.bgSprites = bgSprites;
        if (this.bgSprites != null && this.bgSprites.length >= NUM_IMAGE_INDEX) {
            for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
                bgWidth[i] = this.bgSprites[i] != null ? this.bgSprites[i].getWidth() : 0;
                bgHeight[i] = this.bgSprites[i] != null ? this.bgSprites[i].getHeight() : 0;
            }
        }
        init();
    }

    /**
     * The sprite is anchored at its top-left so it draws at the translated origin; all three slots
     * share it.
     */
    public static XButton createImgsButton(Bitmap bgImg) {
        XSprite xSprite = new XSprite(bgImg);
        xSprite.setAnchorPoint(0, 0);
        return createSpriteButton(xSprite);
    }

    public static XButton createImgsButton(String path) {
        XSprite xSprite = new XSprite(path);
        xSprite.setAnchorPoint(0, 0);
        return createSpriteButton(xSprite);
    }

    /**
     * Only the first bitmap is used.
     */
    public static XButton createImgsButton(Bitmap[] bgImgs) {
        return createImgsButton(bgImgs[0]);
    }

    public static XButton createNoImgButton(int x, int y, int width, int height) {
        return new XButton(x, y, width, height);
    }

    /**
     * Every slot holds the same sprite, but pressed still looks different because draw applies
     * cf_down to any slot other than 0.
     */
    public static XButton createSpriteButton(XSprite bgSprite) {
        XSprite[] sprites = new XSprite[NUM_IMAGE_INDEX];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = bgSprite;
        }
        return new XButton(sprites);
    }

    public static XButton createSpriteButton(XSprite[] bgSprites) {
        return createSpriteButton(bgSprites[0]);
    }

    public static XButton createTileButton(Bitmap bgTileImg) {
        return new XButton(bgTileImg, 2);
    }

    public static XButton createTileButton(String path) {
        return new XButton(XTextureCache.getInstance().getBitmap(path), 2);
    }

    /**
     * Size priority: custom size, then the background size of the current slot, then the label
     * size, then the default. Example: posX 50 and touchOffX 10 give touchX 60 unless a custom
     * position overrides it.
     */
    private void setUpTouchRage() {
        touchX = posX + touchOffX;
        touchY = posY + touchOffY;

        // 如果定制了触摸有效区域，就以定制的为准
        if (customTouchWidth > 0 && customTouchHeight > 0) {
            touchWidth = customTouchWidth;
            touchHeight = customTouchHeight;
        }
        // 当没有设按钮有效触摸宽和高时,使用背景宽和高
        else if (getWidth() > 0 && getHeight() > 0) {
            touchWidth = getWidth();
            touchHeight = getHeight();
        } else if (getLetterWidth() > 0 && getLetterHeigth() > 0) {
            touchWidth = getLetterWidth();
            touchHeight = getLetterHeigth();
        } else {
            touchWidth = DEFAULT_TOUCH_WIDTH;
            touchHeight = DEFAULT_TOUCH_HEIGHT;
        }
        // 如果定制了位置，就以定制的位置为准
        if (customTouchX > Integer.MIN_VALUE && customTouchY > Integer.MIN_VALUE) {
            touchX = customTouchX;
            touchY = customTouchY;
        }
    }

    /**
     * Calls cleanup on each non-null background and label sprite.
     */
    @Override
    public void cleanup() {
        if (bgSprites != null && bgSprites.length > 0) {
            for (int i = 0; i < bgSprites.length; i++) {
                if (bgSprites[i] != null) {
                    bgSprites[i].cleanup();
                }
            }
        }
        if (letterSprites != null && letterSprites.length > 0) {
            for (int i = 0; i < letterSprites.length; i++) {
                if (letterSprites[i] != null) {
                    letterSprites[i].cleanup();
                }
            }
        }
    }

    /**
     * Release is finished here rather than in handleEvent. Status goes back to normal before the
     * callback, so a status the listener sets, such as disabled, is kept. Only bgSprites[0] is
     * advanced, which animates every slot when the factories share one sprite.
     */
    public void cycle() {
        if (bVisible) {
            if (bgSprites != null && bgSprites.length > 0) {
                bgSprites[0].cycle();
            }
            if (status == S_RELEASED) {
                setStatus(S_NORAML);
                if (actionListener != null) {
                    if (releaseSnd != null) {
                        releaseSnd.play();
                    }
                    actionListener.actionPerformed(new XActionEvent(this, command));
                }
            }
        }
    }

    /**
     * offX centers the current slot's background within the normal slot: a normal width of 100 and
     * a pressed width of 90 give offX 5. sx and sy center the label against the normal background.
     */
    @Override
    public void draw(Canvas canvas, Paint paint) {
        if (bVisible) {
            int current_ibg = statusImgIDs[status];
            int offX = (bgWidth[0] - bgWidth[current_ibg]) >> 1;
            int offY = (bgHeight[0] - bgHeight[current_ibg]) >> 1;
            int sx = (bgWidth[IMAGE_INDEX_NORMAL] - letterWidth[current_ibg]) >> 1;
            int sy = (bgHeight[IMAGE_INDEX_NORMAL] - letterHeight[current_ibg]) >> 1;
            canvas.save();
            canvas.translate(posX + btnOffXs[current_ibg], posY + btnOffYs[current_ibg]);
            // A custom disabled background replaces whichever background source is set, centered
            // the same way.
            if (status == S_DISABLE && customDisableBgImg != null) {
                offX = (bgWidth[0] - customDisableBgImg.getWidth()) >> 1;
                offY = (bgHeight[0] - customDisableBgImg.getHeight()) >> 1;
                XTool.drawImage(canvas, customDisableBgImg, offX, offY);
                sx = (bgWidth[IMAGE_INDEX_NORMAL] - letterWidth[current_ibg]) >> 1;
                sy = (bgHeight[IMAGE_INDEX_NORMAL] - letterHeight[current_ibg]) >> 1;
            } else if (bgImgs != null) {
                XTool.drawImage(canvas, bgImgs[current_ibg], offX, offY, scaleX, scaleY, rotation, bBgMirror, alpha);
            } else if (tileImg != null) {
                XTool.drawTile(canvas, tileImg, current_ibg, tileImg.getWidth(), tileImg.getHeight() / tileNum, offX,
                        offY, 1f, 1f, 0, bBgMirror, 1f);
            } else if (bgSprites != null && bgSprites[current_ibg] != null) {
                // The filter is cleared after the visit so later draws with this paint are not
                // tinted.
                if (current_ibg != 0) {
                    paint.setColorFilter(cf_down);
                }
                bgSprites[current_ibg].visit(canvas, paint);
                paint.setColorFilter(null);
            }
            // The string label wins over label bitmaps, which win over label sprites.
            if (letterString != null) {
                font.drawString(canvas, letterString, sx + letterOffX, sy + letterOffY, fontColor, 3);
            } else if (letterImgs != null) {
                XTool.drawImage(canvas, letterImgs[current_ibg], letterOffX + sx, letterOffY + sy, 0, bLetterMirror);
            } else if (letterSprites != null && letterSprites[current_ibg] != null) {
                letterSprites[current_ibg].visit(canvas, paint);
            }
            canvas.restore();
        }
    }

    public XSprite[] getBgSprites() {
        return bgSprites;
    }

    /**
     * Depends on the current status through statusImgIDs, so the result changes with the status.
     */
    public int getHeight() {
        return bgHeight[statusImgIDs[status]];
    }

    public int getLetterHeigth() {
        return letterHeight[statusImgIDs[status]];
    }

    public int getLetterWidth() {
        return letterWidth[statusImgIDs[status]];
    }

    public float getPosX() {
        return getX();
    }

    public float getPosY() {
        return getY();
    }

    public byte getStatus() {
        return status;
    }

    public boolean getVisible() {
        return bVisible;
    }

    public int getWidth() {
        return bgWidth[statusImgIDs[status]];
    }

    public int getX() {
        return posX;
    }

    public int getY() {
        return posY;
    }

    /**
     * Returns true only when a down or an up changes the status. Any event outside the rectangle
     * resets the status to normal, which cancels a press. Example: touchX 60, btnOff -50 and scale
     * 1.2 give a left edge of 0 and a width of 120 for a 100-wide touch area.
     */
    public boolean handleEvent(XMotionEvent event) {
        if (bVisible) {
            if (status == S_DISABLE || status == S_RELEASED) {
                return false;
            }
            if (XTool.isPointInRect((int) event.getX(), (int) event.getY(), touchX + btnOffXs[statusImgIDs[status]]
                    * touchRangeScale, touchY + btnOffYs[statusImgIDs[status]] * touchRangeScale, touchWidth * touchRangeScale,
                    touchHeight * touchRangeScale)) {
                if (status == S_NORAML) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        setStatus(S_PRESSED);
                        return true;
                    }
                } else if (status == S_PRESSED) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        setStatus(S_RELEASED);

                        /* 播放点击音 */
                        SoundManager.instance().playSound(defaultSound);
                        return true;
                    }
                }
            } else {
                setStatus(S_NORAML);
            }
        }
        return false;
    }

    /**
     * Resets visibility and status, then recomputes the touch rectangle from the sizes already
     * set.
     */
    @Override
    public void init() {
        super.init();
        bVisible = true;
        status = S_NORAML;
        setUpTouchRage();
    }

    public void setActionListener(XActionListener actionListener) {
        this.actionListener = actionListener;
    }

    /**
     * The array is indexed by slot, so it needs at least NUM_IMAGE_INDEX entries.
     */
    public void setBtnOffXs(int[] btnOffXs) {
        this.btnOffXs = btnOffXs;
    }

    public void setBtnOffYs(int[] btnOffYs) {
        this.btnOffYs = btnOffYs;
    }

    /**
     * Makes posX/posY the button center for both drawing and touch; call it after the sizes are
     * known. A width of 101 gives an offset of -50.
     */
    public void setCenter() {
        for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
            this.btnOffXs[i] = -this.bgWidth[i] / 2;
            this.btnOffYs[i] = -this.bgHeight[i] / 2;
        }
    }

    public void setCommand(int commandID) {
        command = commandID;
    }

    public void setCustomDisableBg(Bitmap img) {
        this.customDisableBgImg = img;
    }

    /**
     * Sets an absolute position that replaces posX + touchOffX.
     */
    public void setCustomTouchPos(int posX, int posY) {
        customTouchX = posX;
        customTouchY = posY;
        setUpTouchRage();
    }

    public void setCustomTouchRage(int x, int y, int width, int height) {
        setCustomTouchPos(x, y);
        setCustomTouchSize(width, height);
    }

    /**
     * Both values must be positive to take effect; otherwise the size falls back as in
     * setUpTouchRage.
     */
    public void setCustomTouchSize(int width, int height) {
        this.customTouchWidth = width;
        this.customTouchHeight = height;
        setUpTouchRage();
    }

    public void setDefaultClickSound(String defaultSound) {
        this.defaultSound = defaultSound;
    }

    /**
     * The same bitmap fills all three slots.
     */
    public void setLetterImg(Bitmap img) {
        Bitmap[] letterImgs = new Bitmap[NUM_IMAGE_INDEX];
        for (int i = 0; i < letterImgs.length; i++) {
            letterImgs[i] = img;
        }
        setLetterImgs(letterImgs);
    }

    public void setLetterImg(String path) {
        setLetterImg(XTextureCache.getInstance().getBitmap(path));
    }

    /**
     * Label sizes are updated only when at least three images are given.
     */
    public void setLetterImgs(Bitmap[] letterImgs) {
        this.letterImgs = letterImgs;
        if (this.letterImgs != null && this.letterImgs.length >= NUM_IMAGE_INDEX) {
            for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
                letterWidth[i] = this.letterImgs[i] != null ? this.letterImgs[i].getWidth() : 0;
                letterHeight[i] = this.letterImgs[i] != null ? this.letterImgs[i].getHeight() : 0;
            }
        }
        setUpTouchRage();
    }

    public void setLetterSprite(XSprite lSprite) {
        XSprite[] sprites = new XSprite[NUM_IMAGE_INDEX];
        for (int i = 0; i < sprites.length; i++) {
            sprites[i] = lSprite;
        }
        setLetterSprites(sprites);
    }

    public void setLetterSprites(XSprite[] letterSprites) {
        this.letterSprites = letterSprites;
        if (this.letterSprites != null && this.letterSprites.length >= NUM_IMAGE_INDEX) {
            for (int i = 0; i < NUM_IMAGE_INDEX; i++) {
                letterWidth[i] = this.letterSprites[i] != null ? this.letterSprites[i].getWidth() : 0;
                letterHeight[i] = this.letterSprites[i] != null ? this.letterSprites[i].getHeight() : 0;
            }
        }
        setUpTouchRage();
    }

    /**
     * When letterSprites is set, the measured text size overwrites every slot's label size, which
     * centers the text in draw and can size the touch area.
     */
    public void setLetterString(String letterString, int fontSize, int fontColor) {
        this.letterString = letterString;
        this.fontSize = fontSize;
        this.font = new XFont(fontSize);
        this.fontColor = fontColor;
        if (letterSprites != null) {
            int width = font.stringWidth(this.letterString);
            int height = font.stringHeight(this.letterString);
            for (int i = 0; i < bgWidth.length; i++) {
                letterWidth[i] = width;
                letterHeight[i] = height;
            }
        }
        setUpTouchRage();
    }

    /**
     * Moving the button also moves the touch rectangle, unless a custom touch position is set.
     */
    public void setPos(int x, int y) {
        posX = x;
        posY = y;
        setUpTouchRage();
    }

    public void setPosX(float x) {
        posX = (int) x;
        setUpTouchRage();
    }

    public void setPosY(float y) {
        posY = (int) y;
        setUpTouchRage();
    }

    /**
     * Does not recompute the touch rectangle, even though getWidth and getHeight depend on the
     * status.
     */
    public void setStatus(byte status) {
        this.status = status;
    }

    /**
     * The offset is relative to the position; a width or height of 0 or less falls back to the
     * background or label size.
     */
    public void setTouchRange(int x, int y, int width, int height) {
        touchOffX = x;
        touchOffY = y;
        customTouchWidth = width;
        customTouchHeight = height;
        setUpTouchRage();
    }

    /**
     * Takes effect on the next handleEvent; nothing is recomputed.
     */
    public void setTouchRangeScale(float scale) {
        this.touchRangeScale = scale;
    }

    /**
     * A hidden button skips cycle and draw, and handleEvent returns false for it.
     */
    public void setVisible(boolean visible) {
        bVisible = visible;
    }
}
