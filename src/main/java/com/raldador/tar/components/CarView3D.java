/*
 * Renders a garage and one car at a time with jPCT, with a camera that orbits the car. The
 * constructor reads garage texture and object-name pairs from a JSON resource, loads the garage
 * textures and meshes, and builds one hidden CarInHome per display slot. It then registers for
 * "CarView3D_TOUCH" notifications. On each frame the inner renderer measures the elapsed seconds
 * and calls update, which syncs the visible car, spins it and advances the camera animation
 * between the show and select profiles before drawing. In select mode, notified drags set the spin
 * speed, and after release the spin eases back to a slow default.
 */
package com.raldador.tar.components;

import a5game.common.XMotionEvent;

import android.opengl.GLSurfaceView;
import android.os.Message;
import android.util.Log;
import android.view.MotionEvent;

import com.raldador.tar.app.HomeActivity;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.ConfigUtils;
import com.raldador.tar.data.GameConfig;
import com.raldador.tar.data.UserDataNew;
import com.raldador.tar.effects.Camera3D;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.service.Utils;
import com.raldador.tools.Debug;
import com.raldador.tools.NotificationCenter;
import com.raldador.tools.NotifyInterface;
import com.threed.jpct.Config;
import com.threed.jpct.FrameBuffer;
import com.threed.jpct.Loader;
import com.threed.jpct.Object3D;
import com.threed.jpct.RGBColor;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;
import com.threed.jpct.util.MemoryHelper;

import java.lang.reflect.Array;
import java.util.ArrayList;

import javax.microedition.khronos.egl.EGL10;
import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.egl.EGLDisplay;
import javax.microedition.khronos.opengles.GL10;

import org.json.JSONArray;
import org.json.JSONObject;

public class CarView3D extends GLSurfaceView implements NotifyInterface {

    private static final float CAR_Y = 0.7f;
    private static final float GARAGE_Y = 0.8f;
    private ArrayList<CarInHome> cars = null;
    private Object3D garage = null;
    private World world = null;
    private Camera3D camera = null;
    private boolean firstFrame = true; // the first update is skipped
    private boolean active = true;
    private CarView3DRenderer renderer = null;
    private int selected = -1;
    private boolean carTurboEffect = false;
    private boolean selectMode = false;
    /**
     * Mode switches interpolate this profile one component at a time, so the angle in degrees, the
     * height and the distance blend independently.
     */
    private SimpleVector cameraCurPosProfile = new SimpleVector(); // x
    // =
    // angle
    // y =
    // height
    // z =
    // radius

    private static final String GARAGE_DEFINE = "garage_define.txt";
    /**
     * Each row holds the "img" value (texture file, also its TextureManager key) and the "tex"
     * value (a prefix matched against lowercased OBJ object names). The field is static, and each
     * constructor overwrites it.
     */
    public static String[][] GARAGE_TEX_OBJ_PAIR = null;

    private HomeActivity parent;
    private SimpleVector cameraPosProfileShow;
    private SimpleVector cameraPosProfileSelect;

    public int getTotalDisplayCar() {
        return cars.size();
    }

    /**
     * The z component is treated as the straight-line distance, so the horizontal radius is
     * sqrt(z² − y²). For the show profile (−80, −0.3, 6.2) the radius is about 6.19, which gives x
     * ≈ −6.10, z ≈ 1.08 and y = −0.3.
     */
    private void updateCameraPosition() {
        float angle_in_radius = (float) (cameraCurPosProfile.x * Math.PI / 180);
        float camera_y = cameraCurPosProfile.y;
        float camera_radius = (float) Math.sqrt(cameraCurPosProfile.z
                * cameraCurPosProfile.z - camera_y * camera_y);
        float camera_x = (float) (camera_radius * Math.sin(angle_in_radius));
        float camera_z = (float) (camera_radius * Math.cos(angle_in_radius));
        camera.setPosition(new SimpleVector(camera_x, camera_y, camera_z));

    
        // Unless Camera3D is animating its look point, each call moves lookPoint 0.1 toward the
        // current mode's target: (−1.4, ·, 0) in select mode, (0, ·, 0.95) in show mode. The
        // max/min clamps stop it from overshooting.
        if (!camera.isLookingPointAnimating()) {
            if (selectMode) {
                if (lookPoint.x > -1.4)
                    lookPoint.x = Math.max(lookPoint.x - 0.1f, -1.4f);
                if (lookPoint.z > 0)
                    lookPoint.z = Math.max(lookPoint.z - 0.1f, 0.0f);
            } else {
                if (lookPoint.x < 0)
                    lookPoint.x = Math.min(lookPoint.x + 0.1f, 0.0f);
                if (lookPoint.z < 0.95f)
                    lookPoint.z = Math.min(lookPoint.z + 0.1f, 0.95f);
            }
        }
        camera.setLookingPoint(lookPoint);

    }

    /**
     * Seconds elapsed in the camera switch animation. −1 means idle, and any value of 0 or more
     * means an animation is running.
     */
    private float switchAnimTick = -1;
    private float switchAnimDuration = 0.5f;
    private SimpleVector cameraAnimStartPosProfile = new SimpleVector();
    private SimpleVector cameraAnimEndPosProfile = new SimpleVector();

    /**
     * X of the current drag. −1 means no finger is down, and that lets update ease rotate_speed
     * back to the default.
     */
    private float startPosX = -1;
    private float speedX = -1;

    private void update(float deltaTime) {
        if (firstFrame) {
            firstFrame = false;
            return;
        }

        if (!selectMode) {
            // In show mode the visible car is re-synced with the saved carIndex on every frame, so
            // a change made elsewhere shows up without an explicit call.
            showCarInShowMode(UserDataNew.instance().carIndex);
        }

        if (selected >= 0 && cars != null) {
            CarInHome car = cars.get(selected);
            car.update(deltaTime);
            // rotate_speed is in radians per second. The default −0.08726647 is −π/36, which is
            // −5° per second.
            car.rotateY(rotate_speed * deltaTime);

            // With no finger down, the speed closes 99% of its gap to the default on each frame
            // and snaps once the gap is 0.001 or less. Starting from 0.5: −0.0814, then −0.0872,
            // then the snap. The rate depends on frame count, not time.
            if (startPosX < 0) {
                float adddder = -0.08726647f - rotate_speed;
                if (Math.abs(adddder) > 0.001f) {
                    rotate_speed += adddder * 0.99f;
                } else {
                    rotate_speed = -0.08726647f;
                }
            }

        }

        // The profile is lerped by tick/0.5 s. At 0.25 s the angle is halfway, so from −80 toward
        // −22 it reaches −51. On completion the profile snaps to the end profile and lookPoint
        // jumps to the mode's final target.
        if (switchAnimTick >= 0.0f) {
            switchAnimTick = switchAnimTick + deltaTime;
            if (switchAnimTick >= switchAnimDuration) {
                switchAnimTick = -1.0f;
                // end
                cameraCurPosProfile.set(cameraAnimEndPosProfile);

                if (selectMode)
                    lookPoint.set(-1.4f, -0.2f, 0.0f);
                else
                    lookPoint.set(0.0f, -0.2f, 0.95f);

            } else {
                cameraCurPosProfile.set(Utils.lerp(cameraAnimStartPosProfile,
                        cameraAnimEndPosProfile, switchAnimTick
                                / switchAnimDuration));
            }
            updateCameraPosition();
        }

        camera.update(deltaTime);
    }

    /**
     * Order matters here. The pair table must be parsed before the garage textures load. Textures
     * must be registered before setTexture looks them up by name. DISPLAY_CAR_TYPE must be filled
     * before the cars are built. A parse failure is only printed, which leaves the table as it
     * was.
     */
    public CarView3D(HomeActivity parent) {
        super(parent);
        this.parent = parent;

        // read the garage texture / object name pairs
        int[] is = new int[2];
        String str_define = ConfigUtils.getString(Utils.rawIS(GARAGE_DEFINE));
        try {
            JSONArray arr_define = new JSONArray(str_define);
            is[0] = arr_define.length();
            is[1] = 2;
            // Dimensions [n, 2] produce a String[n][2].
            GARAGE_TEX_OBJ_PAIR = (String[][]) Array.newInstance(String.class,
                    is);

            for (int i = 0; i < arr_define.length(); i++) {
                JSONObject jobj = arr_define.getJSONObject(i);
                GARAGE_TEX_OBJ_PAIR[i][0] = jobj.getString("img");
                GARAGE_TEX_OBJ_PAIR[i][1] = jobj.getString("tex");
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The static mapping is filled once, as the identity 0..n−1 over the configured car types.
        // Later instances reuse it.
        if (DISPLAY_CAR_TYPE == null) {
            DISPLAY_CAR_TYPE = new int[GameConfig.instance().carTypes.size()];
            for (int i = 0; i < DISPLAY_CAR_TYPE.length; i++) {
                DISPLAY_CAR_TYPE[i] = i;
            }
        }

        // Asks EGL for a single config with at least a 16-bit depth buffer and takes the first
        // match.
        setEGLConfigChooser(new GLSurfaceView.EGLConfigChooser() {
            public EGLConfig chooseConfig(EGL10 egl, EGLDisplay display) {
                // request a 16 bit depth buffer
                int[] attributes = new int[] { EGL10.EGL_DEPTH_SIZE, 16,
                        EGL10.EGL_NONE };
                EGLConfig[] configs = new EGLConfig[1];
                int[] result = new int[1];
                egl.eglChooseConfig(display, attributes, configs, 1, result);
                return configs[0];
            }
        });
        // The renderer is constructed here, before any texture loads, so its global Texture
        // defaults (4bpp, no mipmaps) already apply below.
        renderer = new CarView3DRenderer();
        setRenderer(renderer);

        world = new World();
        world.setAmbientLight(255, 255, 255);

        // camera profiles for show and select mode
        cameraPosProfileShow = new SimpleVector(-80, -0.3f, 6.2f);
        cameraPosProfileSelect = new SimpleVector(-22, -0.8f, 6.2f);

        camera = new Camera3D(world);
        camera.entity().setFOV(1.5f);
        cameraCurPosProfile.set(cameraPosProfileShow);
        updateCameraPosition();

        // init garage
        TextureManager texManager = TextureManager.getInstance();
        for (int i = 0; i < GARAGE_TEX_OBJ_PAIR.length; i++) {
            String fna = GARAGE_TEX_OBJ_PAIR[i][0];
            // Files ending in ".png" are loaded with alpha. Textures already present in the global
            // TextureManager are reused, and 4bpp is turned off to override the renderer's
            // default.
            boolean hasTranspar = fna.endsWith(".png");
            if (!texManager.containsTexture(fna)) {
                Texture tex = new Texture(Utils.rawIS(fna), hasTranspar);
                tex.enable4bpp(false);
                texManager.addTexture(fna, tex);
            }
        }

        // The dummy parent groups the garage pieces so the single translate at the end moves them
        // all. The first matching prefix wins. A piece matching no prefix is neither parented nor
        // added to the world.
        garage = com.threed.jpct.Object3D.createDummyObj();
        Object3D[] temp = Loader.loadOBJ(Utils.rawIS("garage.obj"), null, 1.0f);
        for (int i = 0; i < temp.length; i++) {
            Object3D tem_obj = temp[i];
            String objName = tem_obj.getName().toLowerCase();
            boolean hasTranspar = false;
            String textureName = null;
            for (int j = 0; j < GARAGE_TEX_OBJ_PAIR.length; j++) {
                if (objName.startsWith(GARAGE_TEX_OBJ_PAIR[j][1])) {
                    textureName = GARAGE_TEX_OBJ_PAIR[j][0];
                    hasTranspar = textureName.endsWith(".png");
                    break;
                }
            }

            if (textureName != null) {
                garage.addChild(tem_obj);

                tem_obj.setTexture(textureName);
                if (hasTranspar)
                    tem_obj.setTransparency(255);
                tem_obj.compile();
                // strip drops mesh data that is not needed after compiling, so these pieces are
                // not edited later.
                tem_obj.strip();
                tem_obj.build();

                world.addObject(tem_obj);
            }

        }
        garage.translate(0, GARAGE_Y, 0);

        ArrayList<CarInfo> carTypes = GameConfig.instance().carTypes;
        cars = new ArrayList<CarInHome>();

        // Every car is added hidden, moved to the same fixed offset and turned 10° about Y.
        // Showing a car afterwards only toggles its visibility.
        for (int i = 0; i < DISPLAY_CAR_TYPE.length; i++) {
            int cti = DISPLAY_CAR_TYPE[i];
            SharedResources.CarModelResource crs = SharedResources.instance()
                    .getCarModels(cti);
            CarInHome car = CarInHome.createFromModel(this, carTypes.get(cti),
                    crs.getBody(), crs.getFWheel(), crs.getRWheel(),
                    crs.getShadow());
            cars.add(car);

            car.addToWorld(world);
            car.show(false);
            car.setSpecularLighting(true);

            car.translate(0.06477f, 0.73503f, 0.00903f);
            car.rotateY(10.0f / 180 * (float) Math.PI);
        }

        world.compileAllObjects();

        MemoryHelper.compact();

        // global reg
        NotificationCenter.sharedNotificationCenter().regNotify(
                "CarView3D_TOUCH", this);

    }

    public int getCurSel() {
        return selected;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.v("GC", "CarView3D");
    }

    /**
     * Stops the GL thread through onPause and then empties the world and the car list. Because
     * update dereferences camera, no frame may run after this.
     */
    public void cleanup() {
        active = false;
        super.onPause();

        if (world != null) {
            world.removeAll();
        }

        cars.clear();

        camera = null;

        NotificationCenter.sharedNotificationCenter().unRegNotify(
                "CarView3D_TOUCH", this);

        System.gc();
    }

    float rotate_speed = -0.08726647f;

    /**
     * Resetting lastUpdate keeps the first frame after resume from receiving the whole paused time
     * as deltaTime. Zeroing pause_delay lets an inactive view draw again for up to 15 s.
     */
    public void onActivityResume() {
        Debug.logd("TAR_CAR_VIEW", "Resume");
        renderer.lastUpdate = System.currentTimeMillis();
        renderer.pause_delay = 0;
    }

    /**
     * On activation the timestamps are reset so the next frame's gap excludes the inactive time.
     */
    public void setActive(boolean active) {
        this.active = active;
        if (active) { // escape from background world
            renderer.resetTimeStamp();
        }
    }

    /**
     * Returns true while in select mode.
     */
    public boolean showMode() {
        return selectMode;
    }

    /**
     * The index points into cars. A negative index hides the current car, an unchanged index does
     * nothing, and an index past the end throws from ArrayList.get. The camera jumps to the show
     * profile only when no car was shown before.
     */
    public void showCarInShowMode(int index_in_ct) {

        // got driver change,turn off old first

        if (index_in_ct != selected) {
            // show the right now
            CarInHome rightNow;
            if (selected >= 0)
                rightNow = cars.get(selected);
            else
                rightNow = null;

            CarInHome next;
            if (index_in_ct >= 0)
                next = cars.get(index_in_ct);
            else
                next = null;

            // hide from last seen
            if (rightNow != null) {
                rightNow.show(false);
            }

            if (next != null) {
                next.show(true);
            }

            selected = index_in_ct;

            if (rightNow == null) {
                cameraCurPosProfile.set(cameraPosProfileShow);
                updateCameraPosition();
            }

        }

    }

    /**
     * arg.obj must be an XMotionEvent. The method returns true whether or not the event was used.
     */
    @Override
    public boolean onNotify(String notifyName, Message arg) {
        if (selectMode)
            handleTouchEvent((XMotionEvent) arg.obj);
        return true;
    }

    public void showTurbo(boolean show) {

        if (selected >= 0 && cars != null && selected < cars.size())
            cars.get(selected).showHideSpeedTrailEffect(show);

    }

    /**
     * DOWN stops the spin. MOVE sets speed = (startX − x)·0.5·π/36, so a drag 40 px left of the
     * start gives 20·0.0873 ≈ 1.75 rad/s. A MOVE without a DOWN first takes its own x as the start
     * and yields 0. UP clears the start so the easing resumes.
     */
    public void handleTouchEvent(XMotionEvent event) {

        int action;
        action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {

            startPosX = event.getX();
            rotate_speed = 0;

        } else if (action == MotionEvent.ACTION_MOVE) {

            if (startPosX < 0) {
                startPosX = event.getX();
            }
            speedX = (startPosX - event.getX()) * 0.5f;
            rotate_speed = speedX * 0.08726647f;
        } else if (action == MotionEvent.ACTION_UP) {
            startPosX = -1;
        }

    }

    /**
     * The speeds are ignored. The trail effect is toggled only when judge differs from the
     * previous call.
     */
    public void handleTouchEvent(boolean judge, float speedX, float speedY) {
        boolean lastJude = carTurboEffect;
        carTurboEffect = judge;
        if (lastJude != carTurboEffect && selected >= 0 && cars != null
                && selected < cars.size())
            cars.get(selected).showHideSpeedTrailEffect(carTurboEffect);

    }

    /**
     * The parameter sets selectMode, so true enters select mode. With anim, the camera starts from
     * its current profile and update finishes the animation. Without anim, the profile and look
     * point are set at once.
     */
    public void switchShowAndSelectMode(boolean showMode, boolean anim) {

        selectMode = showMode;

        if (anim) {

            cameraAnimStartPosProfile.set(cameraCurPosProfile);
            if (selectMode) {
                cameraAnimEndPosProfile.set(cameraPosProfileSelect);
            } else {
                cameraAnimEndPosProfile.set(cameraPosProfileShow);
            }
            switchAnimTick = 0;

        } else {

            if (selectMode) {
                cameraCurPosProfile.set(cameraPosProfileSelect);
                lookPoint.set(-1.4f, -0.2f, 0.0f);
            } else {
                cameraCurPosProfile.set(cameraPosProfileShow);
                lookPoint.set(0.0f, -0.2f, 0.95f);
            }
            updateCameraPosition();

        }

    }

    /**
     * Runs on GLSurfaceView's render thread and drives the outer update from wall-clock time.
     */
    private class CarView3DRenderer implements Renderer {

        private long time = System.currentTimeMillis();
        public long lastUpdate = time;

        private FrameBuffer fb = null;
        private RGBColor back = new RGBColor(0, 0, 0);
        private long profileFrameCount = 0;
        private long profileTimeStamp = lastUpdate;

        float pause_delay = 0;

        /**
         * Sets global jPCT Config and Texture defaults, which affect every later texture and world
         * in the process.
         */
        public CarView3DRenderer() {
            Config.maxPolysVisible = 5000;
            Config.farPlane = 2000;
            Config.glTransparencyMul = 0.1f;
            Config.glTransparencyOffset = 0.1f;
            Config.useVBO = true;
            Config.collideOffset = 100;

            Texture.defaultToMipmapping(false);
            Texture.defaultTo4bpp(true);
        }

        public void resetTimeStamp() {
            time = System.currentTimeMillis();
            lastUpdate = time;
        }

        /**
         * While inactive, frames are still drawn until the accumulated gap passes 15 s, and the
         * spin is forced to 0. While active, pause_delay resets on every frame.
         */
        public void onDrawFrame(GL10 gl) {

            if (!active && pause_delay > 15.0f)
                return;

            long now = System.currentTimeMillis();
            float gap_time = (now - lastUpdate) * 0.001f;

            CarView3D.this.update(gap_time);

            fb.clear(back);
            world.renderScene(fb);
            world.draw(fb);
            fb.display();

            lastUpdate = now;
            pause_delay += gap_time;

            if (active) {
                pause_delay = 0;
            } else {
                rotate_speed = 0;
            }

        }

        /**
         * onDrawFrame needs fb, so it is rebuilt for each new surface size and the old one is
         * disposed.
         */
        public void onSurfaceChanged(GL10 gl, int w, int h) {
            if (fb != null) {
                fb.dispose();
            }
            fb = new FrameBuffer(gl, w, h);
        }

        public void onSurfaceCreated(GL10 gl, EGLConfig config) {

        }

    }

    /**
     * Maps a position in cars to a car-type index in GameConfig.
     */
    private static int[] DISPLAY_CAR_TYPE = null;

    /**
     * Starts at the show-mode target.
     */
    SimpleVector lookPoint = new SimpleVector(0.0f, -0.2f, 0.95f);

}
