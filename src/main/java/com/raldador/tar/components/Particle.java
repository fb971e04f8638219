/*
 * Represents one pooled billboard particle: a textured quad of two triangles that stays hidden
 * until initParticle loads it with values from an emitter, then moves forward on each update call.
 * Each update shortens its remaining life and grows or shrinks its scale. It fades transparency
 * through five alpha keys across four equal slices of life, then applies damping, then force, then
 * the change of position. When life runs out it hides itself, which is the signal ParticleManager
 * uses to send it back to the pool.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class Particle extends Object3D{

    /**
     * Particle's own copy: initParticle copies into it rather than keeping the caller's vector, so
     * a spawner can reuse one temp vector for many particles.
     */
    private SimpleVector velocity = new SimpleVector(); // 移动速度
    private ParticleEmitor emitor; // 该粒子从属的粒子发射器
    private float initSize; // 初始大小
    private float size; // 当前大小
    private float growSize = 0f; // 大小的变化速率
    private float emergy; // 初始生命值
    /**
     * Counts down from emergy; zero or less means the particle is finished.
     */
    private float timeToLive; // 剩余生命值
    private float angular; // 角速度
    private float initRotate; // 初始旋转角度
    private float damping = 1f;//阻滞
    private SimpleVector force = new SimpleVector();//加速度
    private int[] colorAnims_R = { 255, 255, 255, 255, 255 }; // 红色变化量
    private int[] colorAnims_G = { 255, 255, 255, 255, 255 }; // 绿色变化量
    private int[] colorAnims_B = { 255, 255, 255, 255, 255 }; // 蓝色变化量
    /**
     * update reads colorAnims_A at indices up to 4, so this array needs at least five entries.
     */
    private int[] colorAnims_A = { 255, 255, 255, 255, 255 }; // 透明度变化量
    private float sizeScale = 0.4f; // 大小的缩放系数
    private float moveScale;

    public Particle() {
        // Reserves room for exactly the two triangles of the quad.
        super(2);
        SimpleVector faceR = new SimpleVector(-1.0f, -1.0f, .0f);
        SimpleVector faceL = new SimpleVector(-1.0f, 1.0f, .0f);
        SimpleVector faceLU = new SimpleVector(1.0f, 1.0f, .0f);
        SimpleVector faceLD = new SimpleVector(1.0f, -1.0f, .0f);

        // The two triangles share corners faceLD and faceL, forming a square from -1 to 1 in x and
        // y with texture coordinates covering 0 to 1.
        addTriangle(faceLD, 1.0f, 0.0f, faceR, 0.0f, 0.0f, faceL, 0.0f, 1.0f);
        addTriangle(faceLD, 1.0f, 0.0f, faceL, 0.0f, 1.0f, faceLU, 1.0f, 1.0f);

        // 优化数据
        getMesh().compress();

        // 设置对象属性
        setBillboarding(true);
        setLighting(1);

        enableLazyTransformations();

        //初始化时不显示
        setVisibility(false);

        // 将粒子信息写入显卡
        this.build();

    }

    /**
     * Copies one component at a time; a null on either side leaves dst unchanged.
     */
    private void copySimpleVector(SimpleVector dst, SimpleVector src) {
        if (dst != null && src != null) {
            dst.x = src.x;
            dst.y = src.y;
            dst.z = src.z;
        }
    }
    public ParticleEmitor getEmitor() {
        return emitor;
    }

    public void initParticle(ParticleEmitor emitorValue, float sizeValue,
                             float energyValue, SimpleVector velocityValue, float angularValue,
                             float rotateValue, float growSizeValue, SimpleVector forceValue,
                             float dampingValue, int[] colorAnims_RValue, int[] colorAnims_GValue,
                             int[] colorAnims_BValue, int[] colorAnims_AValue, float moveScaleValue) {
        emitor = emitorValue; // 从属的粒子发射器
        initSize = sizeValue; // 初始大小
        emergy = energyValue; // 初始生命值
        // A null velocityValue keeps the velocity left from the particle's previous life, because
        // copySimpleVector skips nulls.
        copySimpleVector(velocity, velocityValue); // 移动速度
        angular = angularValue; // 角速度
        initRotate = rotateValue; // 初始旋转角度
        growSize = growSizeValue; // 大小的变化速率
        copySimpleVector(force, forceValue); // 加速度
        damping = dampingValue;
        // Arrays are stored by reference, so they are shared with the emitter rather than copied.
        colorAnims_R = colorAnims_RValue; // 红色变化量
        colorAnims_G = colorAnims_GValue; // 绿色变化量
        colorAnims_B = colorAnims_BValue; // 蓝色变化量
        colorAnims_A = colorAnims_AValue; // 透明度变化量
        moveScale = moveScaleValue;

        // 重置所有的对象信息
        this.clearTranslation();
        this.clearRotation();
        this.size = initSize;
        this.setSize(this.size);
        this.timeToLive = emergy;
        this.rotateZ(rotateValue);
        // emitor must be non-null here.
        this.setTexture(emitor.getTexture());
        this.setTransparency(255);
        this.setTransparencyMode(TRANSPARENCY_MODE_ADD);

        // 设置可见用于显示
        this.setVisibility(true);

    }

    public void move(float x, float y, float z) {
        // Every offset is scaled by moveScale, both the spawn offset and the movement of each
        // frame.
        this.translate(moveScale * x, moveScale * y, moveScale * z);
    }

    public void setSize(float value) {
        // Scale is value times 0.4; for example, size 5 gives scale 2.
        setScale(sizeScale * value);
    }

    public void update(float time) {
        int idx;
        timeToLive -= time;

        if (timeToLive > 0) {
            // 大小的改变
            if (growSize != 0) {
                // Growth is proportional to the initial size: initSize 2, growSize -0.5 and time
                // 0.1 subtract 0.1 on each update.
                size += initSize * growSize * time;

                // 已经缩为0
                if (size <= 0) {
                    // Ends life without hiding the particle yet; the next update pushes timeToLive
                    // below zero and hides it.
                    timeToLive = 0;
                    return;
                }
                setSize(size);
            }

            // 透明度的改变
            idx = 0;
            // Finds which quarter of life has passed: emergy 2 and timeToLive 1.3 give 0.7 elapsed
            // with quarters of 0.5, so idx becomes 1.
            while((emergy - timeToLive) >= ((emergy / 4) * (idx + 1))){
                idx++;
            }
            // Clamping to 3 keeps idx+1 within the five alpha keys.
            idx = Utils.clamp(0, 3, idx);
            // The factor is the progress through the current quarter, (0.7 - 0.5) / 0.5 = 0.4
            // between keys 1 and 2 in the example above.
            this.setTransparency((int) Utils.lerp(
                    colorAnims_A[idx],
                    colorAnims_A[idx+1],
                    (emergy - timeToLive - idx * (emergy / 4)) / (emergy / 4)
            ));

            // 更新速度状态(阻滞)
            velocity.x += velocity.x * (damping - 1) * time;
            // Together with the x line above: damping 1 leaves velocity unchanged, while damping
            // 0.5 with time 0.1 scales each component by 0.95 on each update.
            velocity.y += velocity.y * (damping - 1) * time;
            velocity.z += velocity.z * (damping - 1) * time;

            // 更新速度状态(加速度)
            velocity.x += force.x * time;
            velocity.y += force.y * time;
            velocity.z += force.z * time;

            // 更新位置
            move(velocity.x * time, velocity.y * time, velocity.z * time);
        } else { // 该粒子生命终结,重置为不显示 并且为回收做准备
            // The hidden state is what the manager checks before returning the particle to its
            // pool.
            this.setVisibility(false);
        }
    }
}
