/*
 * Holds shared static state for a game: the screen and view sizes, the scale and offset that map
 * between target (screen) coordinates and game coordinates, the current A5Game, and a queue of
 * touch events. addMotionEvent wraps each raw MotionEvent and queues it. processTouchEvent later
 * drains the queue and picks one event as lastEvent. Callers read it with getLastEvent and reset
 * it with clearLastEvent.
 */
package a5game.common;

import a5game.client.A5Game;

import android.graphics.Canvas;
import android.view.MotionEvent;

import java.util.Vector;

public abstract class Common {
    public static final byte VIEW_480800 = 0;//默认
    public static final byte VIEW_320480 = 1;//适配

    public static final int INTERVAL_UPDATE = 33;

    public static int screenWidth;//屏幕宽度
    public static int screenHeight;//屏幕高度
    public static float viewScaleX = 1;//视图的缩放比
    public static float viewScaleY = 1;//视图的缩放比
    public static float imageScale = 1;//图片的缩放比

    public static byte viewType;//视图类型
    public static int viewWidth;
    public static int viewHeight;
    public static int viewOffX;//视图偏移
    public static int viewOffY;//视图偏移

    private static final int ACTION_DOWN_INTERVAL = 50;
    private static final float MOVE_CHECK_RANGE = 5;

    private static XMotionEvent lastEvent;
    private static float lastEventY;
    private static float lastEventX;
    private static long touchDownTime;

    /**
     * Holds events from addMotionEvent until the next processTouchEvent removes them.
     */
    private static Vector<XMotionEvent> xMotionEventSet = new Vector<XMotionEvent>();

    private static A5Game game;

    public static void setGame(A5Game g){
        game=g;
    }
    public static A5Game getGame(){
        return game;
    }

    public static void addMotionEvent(MotionEvent event, long interval) {
        XMotionEvent xMotionEvent = new XMotionEvent(event, interval);
        xMotionEventSet.addElement(xMotionEvent);
    }

    public static void clearLastEvent() {
        lastEvent = null;
    }

    /**
     * Sizes use scale only, with no offset, because a height is relative and not a position.
     */
    public static float convertToGameHeight(float targetH) {
        return targetH / viewScaleY;
    }

    public static float convertToGameWidth(float targetW) {
        return targetW / viewScaleX;
    }

    /**
     * Inverse of convertToTargetX: with viewScaleX 1.5 and viewOffX 20, target 330 gives 330 / 1.5
     * - 20 = 200, and convertToTargetX(200) gives (200 + 20) * 1.5 = 330.
     */
    public static float convertToGameX(float targetX) {
        return targetX / viewScaleX - viewOffX;
    }

    public static float convertToGameY(float targetY) {
        return targetY / viewScaleY - viewOffY;
    }

    public static float convertToTargetHeight(float gameH) {
        return gameH * viewScaleY;
    }

    public static float convertToTargetWidth(float gameW) {
        return gameW * viewScaleX;
    }

    public static float convertToTargetX(float gameX) {
        return (gameX + viewOffX) * viewScaleX;
    }

    public static float convertToTargetY(float gameY) {
        return (gameY + viewOffY) * viewScaleY;
    }

    public static void fillView(Canvas canvas, int color) {
        XTool.fillRect(canvas, 0, 0, viewWidth, viewHeight, color);
    }

    public static XMotionEvent getLastEvent() {
        return lastEvent;
    }

    /**
     * Chooses one event per call, by priority: the last up, else the last down, else the last
     * accepted move. Because count is read before the loop, events appended while it runs stay
     * queued for the next call.
     */
    public static void processTouchEvent() {
        XMotionEvent lastMove = null;
        XMotionEvent lastUp = null;
        XMotionEvent lastDown = null;
        if (xMotionEventSet.isEmpty()) {
            return;
        }
        int count = xMotionEventSet.size();
        for (int i = 0; i < count; i++) {
            XMotionEvent event = xMotionEventSet.elementAt(i);
            if (event.getAction() == MotionEvent.ACTION_UP) {
                lastUp = event;//up不丟lastDown
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                lastDown = event;
                touchDownTime = event.getTime();
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                // Throttles moves to one per 50 ms after the last down or accepted move. Example:
                // a down at 1000, then moves at 1030 (skipped), 1060 (accepted, new base 1060) and
                // 1090 (skipped).
                if (event.getTime() - touchDownTime >= ACTION_DOWN_INTERVAL) {//到達了觸摸事件的觸發間隔閥值
                    lastMove = event;
                    touchDownTime = lastMove.getTime();
                    float x = lastMove.getX();
                    float y = lastMove.getY();
                    // Snaps small jitter to the last reported point: with lastEventX 100, x 103
                    // becomes 100 but x 106 is kept.
                    if (Math.abs(x - lastEventX) < MOVE_CHECK_RANGE) {
                        x = lastEventX;
                    }
                    if (Math.abs(y - lastEventY) < MOVE_CHECK_RANGE) {
                        y = lastEventY;
                    }
                    lastMove.setX(x);
                    lastMove.setY(y);
                }
            }
        }
        // If every move was throttled, lastMove is null and setLastEvent leaves the previous
        // lastEvent in place.
        if (lastUp != null) {
            setLastEvent(lastUp);
        } else if (lastDown != null) {
            setLastEvent(lastDown);
        } else {
            setLastEvent(lastMove);
        }
        // The processed events are removed every call, so moves rejected by the interval check are
        // dropped and never seen later.
        xMotionEventSet.subList(0, count).clear();
    }

    /**
     * Ignores null so lastEvent persists until clearLastEvent; the stored x and y become the
     * reference for jitter snapping.
     */
    private static void setLastEvent(XMotionEvent event) {
        if (event != null) {
            lastEvent = event;
            lastEventX = lastEvent.getX();
            lastEventY = lastEvent.getY();
        }
    }
}
