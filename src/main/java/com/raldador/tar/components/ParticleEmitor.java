/*
 * Holds the spawn settings for one particle source and decides how many particles to release each
 * frame; it builds no particles itself. It extends a dummy Object3D so spawned particles can be
 * attached as its children and follow its transform. The setters copy vectors into fields and
 * negate y for world velocity, local velocity and force. The manager only updates active emitters,
 * so enable must be called first; it resets the timers. update then counts particles either at a
 * steady average rate or as one burst, and disables the emitter when its lifetime or its burst is
 * done.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;

public class ParticleEmitor extends com.threed.jpct.Object3D{

    private ParticleManager manager;
    private String texture; // 粒子使用的纹理名称
    /**
     * Zero or less means a continuous emitter never disables itself.
     */
    private float liftTime; // 持续时间(仅在oneShot为false时使用)
    private float passTime; // 已经过去的时间
    private boolean active; // 激活状态
    /**
     * Carries leftover time between frames, so fractional emission intervals are not lost.
     */
    private float refreshTime; // 距上次发射累计的时间
    public float minEmission; // 每秒钟最少发射的粒子数量
    public float maxEmission; // 每秒钟最多发射的粒子数量
    public float minSize; // 粒子最小的初始大小
    public float maxSize; // 粒子最大的初始大小
    public float minEnergy; // 粒子最少的初始的能量值
    public float maxEnergy; // 粒子最多的初始的能量值
    public SimpleVector ellipsoid = new SimpleVector(); // 粒子创建位置范围的椭圆参数
    /**
     * Passed to getPoint as planeRange, the lower bound of the random factor applied to the y
     * offset.
     */
    public float minEmitterRange;
    public SimpleVector worldVelocity = new SimpleVector(); // 世界中的移动速度
    public SimpleVector localVelocity = new SimpleVector(); // 发射器本地的移动速度
    public SimpleVector rndVelocity = new SimpleVector(); // 速度随机量

    /**
     * Its x gives a sideways speed in the x-z plane and its z an outward speed along the radius,
     * as applied in ParticleManager.update.
     */
    public SimpleVector tangentVelocity = new SimpleVector(); // 位置微分量

    public float angularVelocity; // 基础的角速度
    public float rndAngularVelocity; // 角速度随机量
    public boolean rndRotation; // 是否在初始随机旋转角度
    public boolean oneShot; // 是否仅发射一次

    public float growSize = 0f; // 大小的变化速率
    public SimpleVector force = new SimpleVector();//加速度
    public SimpleVector rndForce = new SimpleVector();//随机加速度量
    public float damping = 1f;//阻滞
    public int[] colorAnims_R = { 255, 255, 255, 255, 255 }; // 红色变化量
    public int[] colorAnims_G = { 255, 255, 255, 255, 255 }; // 绿色变化量
    public int[] colorAnims_B = { 255, 255, 255, 255, 255 }; // 蓝色变化量
    public int[] colorAnims_A = { 255, 255, 255, 255, 255 }; // 透明度变化量

    public float moveScale;

    public ParticleEmitor(com.threed.jpct.Object3D obj3d) {
        // Copies the given object; createEmitor passes a fresh dummy object.
        super(obj3d);
        refreshTime = 0;
    }
    private void copySimpleVector(SimpleVector dst, SimpleVector src) {
        if (dst != null && src != null) {
            dst.x = src.x;
            dst.y = src.y;
            dst.z = src.z;
        }
    }
    // 生成粒子发射器实体,数据每帧更新
    public static ParticleEmitor createEmitor(
            ParticleManager manager, String texture, float liftTime,
            float minSize, float maxSize, float minEnergy, float maxEnergy,
            float minEmission, float maxEmission, SimpleVector ellipsoid, float minEmitterRange,
            boolean oneShot, float moveScaleValue) {
        // The dummy object has no geometry and serves only as the parent transform for spawned
        // particles.
        ParticleEmitor newEmitor = new ParticleEmitor(Object3D.createDummyObj());
        newEmitor.manager = manager;
        newEmitor.texture = texture;
        newEmitor.liftTime = liftTime;
        newEmitor.minSize = minSize;
        newEmitor.maxSize = maxSize;
        newEmitor.minEnergy = minEnergy;
        newEmitor.maxEnergy = maxEnergy;
        newEmitor.minEmission = minEmission;
        newEmitor.maxEmission = maxEmission;
        // Copied, so later changes to the caller's vector do not reach the emitter.
        newEmitor.copySimpleVector(newEmitor.ellipsoid, ellipsoid);
        newEmitor.minEmitterRange = minEmitterRange;

        newEmitor.oneShot = oneShot;
        newEmitor.moveScale = moveScaleValue;

        return newEmitor;
    }

    // 停止发射
    public void disable(){
        active = false;
    }

    // 激活发射器
    public void enable(){
        active = true;
        // A burst emitter starts with a full second already counted, so its next update fires at
        // once.
        refreshTime = oneShot ? 1 : 0;
        passTime = 0;
    }
    // 是否处于激活状态
    public boolean getActive(){
        return active;
    }

    public ParticleManager getManager() {
        return manager;
    }

    public String getTexture() {
        return texture;
    }

    public void setAngularInfo(float angularVelocityValue, float rndAngularVelocityValue, boolean rndRotationValue) {
        angularVelocity = angularVelocityValue;
        rndAngularVelocity = rndAngularVelocityValue;
        rndRotation = rndRotationValue;
    }

    public void setColorAnims(int[] colorAnims_rValue, int[] colorAnims_gValue, int[] colorAnims_bValue, int[] colorAnims_aValue) {
        colorAnims_R = colorAnims_rValue;
        colorAnims_G = colorAnims_gValue;
        colorAnims_B = colorAnims_bValue;
        colorAnims_A = colorAnims_aValue;
    }

    public void setDamping(float dampingValue) {
        damping = dampingValue;
    }

    public void setForce(SimpleVector value) {
        copySimpleVector(force, value);
        // Negated, as in the velocity setters, so that a caller's positive y maps to jPCT's
        // negative y, which points up.
        force.y *= -1;
    }

    public void setGrowSize(float value) {
        growSize = value;
    }

    public void setLocalVelocity(SimpleVector value) {
        copySimpleVector(localVelocity, value);
        localVelocity.y *= -1;
    }

    public void setRndForce(SimpleVector value) {
        // The random spread is copied as given, without negating y.
        copySimpleVector(rndForce, value);
    }

    public void setTangentVelocity(SimpleVector value) {
        copySimpleVector(tangentVelocity, value);
    }

    // 设置新发射粒子使用的纹理名称
    @Override
    public void setTexture(String textureName) {
        // Only stores the name, which particles pick up in initParticle; the emitter's own dummy
        // object is not retextured.
        this.texture = textureName;
    }
    public void setVelocityInfo(SimpleVector worldVelocityValue, SimpleVector localVelocityValue,
                                SimpleVector rndVelocityValue) {
        // worldVelocity and localVelocity get their y negated by their setters; rndVelocity is
        // copied unchanged.
        setWorldVelocity(worldVelocityValue);
        setLocalVelocity(localVelocityValue);
        copySimpleVector(rndVelocity, rndVelocityValue);
    }

    public void setWorldVelocity(SimpleVector value) {
        copySimpleVector(worldVelocity, value);
        worldVelocity.y *= -1;
    }
    // 每帧更新 返回值:本帧需要发射的粒子数量
    public int update(float timePassed) {
        // Does not check active; the manager calls this only for active emitters.
        int outNum = 0;
        refreshTime += timePassed;
        if (!oneShot) { // 如果是无限制的发射器
            // 计算本帧应该发射的粒子数量
            float emit = (minEmission + maxEmission) / 2;
            // With 0.12 counted, the loop emits 2 and leaves 0.02 for the next frame. An average
            // of zero makes 1/emit infinite, so nothing is emitted.
            while(refreshTime >= (1 / emit)){
                refreshTime -= 1 / emit;
                outNum++;
            }

            passTime += timePassed;
            if (liftTime > 0 &&// 不是0为永远发射
                    passTime >= liftTime) {
                // 持续时间达到,发射器不激活
                disable();
            }
        } else { // 如果是仅发射一次的
            // The whole burst happens once; enable pre-charges refreshTime, so this is true on the
            // first update.
            if (refreshTime >= 1) {
                refreshTime -= 1;
                // The burst size is drawn by Utils.randomInRange between the rounded minimum and
                // the rounded maximum plus one.
                outNum += Utils.randomInRange(Math.round(minEmission), Math.round(maxEmission) + 1);
                // 时间已经到达将Emitter设为不激活状态
                disable();
            }
        }

        return outNum;
    }
}
