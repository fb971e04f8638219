/*
 * Owns a fixed pool of particles, created up front and added to the world hidden, plus a list of
 * emitters. Each update first asks every active emitter for its count and takes that many
 * particles from the front of the free pool. For each one it computes a random spawn point, size,
 * life, velocity, spin and force from the emitter's settings, and initialises the particle as a
 * child of that emitter. It then advances every shown particle and returns any that hid themselves
 * to the pool. When the pool runs dry, further requests in that frame are dropped rather than
 * queued.
 */
package com.raldador.tar.components;

import com.raldador.tar.service.Utils;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.World;

import java.util.Iterator;
import java.util.LinkedList;

public class ParticleManager {
    private World world; // 对应的场景
    /**
     * Every created particle is in exactly one of this list and particlesShow.
     */
    private LinkedList<Particle> particlesPool; // 空闲待用的粒子
    private LinkedList<Particle> particlesShow; // 当前正在显示的粒子
    private LinkedList<com.raldador.tar.components.ParticleEmitor> emitors; // 粒子发射器数组
    /**
     * Fixes the pool size; no particle is created after init.
     */
    private int maxParticleCount; // 所有粒子数量总和

    public ParticleManager(World world, int maxParticleCount){
        super();

        this.world = world;
        this.maxParticleCount = maxParticleCount;
        this.init();
    }

    // 在椭球范围内随机取一点
    private SimpleVector getPoint(float a, float b, float c, float planeRange){
        // Draws |x| in [0, a], then limits |z| by the part of the ellipse left for that x, then
        // limits |y| by what remains, each with a random sign. For a=2, b=1, c=0 and x=1: xRatio
        // is 0.25, z is 0, and |y| is sqrt(0.75) times a factor between planeRange and 1.
        float x, y, z;
        float xRatio;
        x = Utils.randomInRange(0f, 1f) * a * random1();
        // A zero semi-axis would give 0/0, so x then adds nothing to the ratio.
        if(a == 0){
            xRatio = 0;
        } else{
            xRatio = x * x / (a * a);
        }
        z = (float)Math.sqrt((1 - xRatio) * (c * c)) * Utils.randomInRange(0f, 1f) * random1();
        // The c check does the same for z. When planeRange is positive, |y| cannot fall below
        // planeRange times its limit.
        y = (float)Math.sqrt((1 - xRatio - (c != 0 ? z * z / (c * c) : 0)) * (b * b)) * Utils.randomInRange(planeRange, 1f) * random1();

        return new SimpleVector(x, y, z);
    }


    /**
     * Random sign: 1 or -1 with equal chance.
     */
    private float random1(){
        return Math.random() >= 0.5 ? 1 : -1;
    }
    /**
     * Uniform value in [-1, 1), used to spread velocities, spin and force.
     */
    private float random1_1(){
        return (float)(Math.random() * 2 - 1);
    }


    public void addEmitor(com.raldador.tar.components.ParticleEmitor pe){
        // Emitters are updated in the order they were added.
        emitors.add(pe);
    }

    public void init() {
        particlesPool = new LinkedList<Particle>();
        particlesShow = new LinkedList<Particle>();
        emitors = new LinkedList<ParticleEmitor>();

        // 创建最大数量的粒子
        Particle pieceNew;
        // Every particle is created and added to the world now, hidden, so later spawns only reuse
        // them.
        for (int i = 0; i < maxParticleCount; i++) {
            pieceNew = new Particle();
            particlesPool.add(pieceNew);
            world.addObject(pieceNew);
        }
    }


    public void reset(){
        Particle p;
        // Moves every shown particle back to the pool and detaches it from its emitter; emitters
        // stay registered.
        Iterator<Particle> i = particlesShow.iterator();
        while (i.hasNext()) {
            p = i.next();
            p.removeParent(p.getEmitor());
            particlesPool.add(p);
            // The iterator's remove drops the entry while the list is being iterated.
            i.remove();
        }
    }


    public void update(float timePassed){
        // 更新粒子发射器状态
        SimpleVector tempPoint;
        float tempSize;
        float tempEnergy;
        // Reused for every particle; initParticle copies its values, so overwriting it in the next
        // iteration does not affect particles already spawned.
        SimpleVector tempVelocity = new SimpleVector();
        float tempAngular;
        float tempRotate;
        SimpleVector tempForce = new SimpleVector();
        Particle tempParticle;
        for (com.raldador.tar.components.ParticleEmitor emitor : emitors) {
            if (emitor.getActive()) {
                // 获取本帧应该发射的粒子数量
                int emission = emitor.update(timePassed);

                // 创建新粒子
                for (int i = 0; i < emission; i++) {
                    // An empty pool stops this emitter's spawns for the frame, the remaining count
                    // is lost, and later emitters also stop at once.
                    if (particlesPool.isEmpty()) {
                        break;
                    }
                    tempParticle = particlesPool.getFirst();
                    particlesPool.removeFirst();
                    particlesShow.add(tempParticle);


                    tempPoint = getPoint(emitor.ellipsoid.x, emitor.ellipsoid.y, emitor.ellipsoid.z, emitor.minEmitterRange);
                    tempSize = Utils.randomInRange(emitor.minSize, emitor.maxSize);
                    tempEnergy = Utils.randomInRange(emitor.minEnergy, emitor.maxEnergy);
                    // Velocity is world plus local plus a random spread of up to rndVelocity in
                    // either direction on each axis.
                    tempVelocity.x = emitor.worldVelocity.x +
                            (
                                    emitor.localVelocity.x
                            ) + emitor.rndVelocity.x * random1_1();
                    tempVelocity.y = emitor.worldVelocity.y +
                            (
                                    emitor.localVelocity.y
                            ) + emitor.rndVelocity.y * random1_1();
                    tempVelocity.z = emitor.worldVelocity.z +
                            (
                                    emitor.localVelocity.z
                            ) + emitor.rndVelocity.z * random1_1();


                    // Adds a speed perpendicular to the spawn point's x-z direction, with
                    // magnitude |tangentVelocity.x|.
                    if (emitor.tangentVelocity.x != 0) {
                        // On the z axis the slope is undefined, so the push goes along x with the
                        // sign of z.
                        if (tempPoint.x == 0) {
                            if (tempPoint.z != 0) {
                                tempVelocity.x += ((tempPoint.z > 0) ? 1 : -1) * emitor.tangentVelocity.x;
                            }
                        } else {
                            // Example: point x=1, z=1 with tangent 2 gives slope 1, r = sqrt(4/2)
                            // = 1.414, vz = -1.414 and vx = 1.414, which is perpendicular to (1,1)
                            // with length 2.
                            float slope = tempPoint.z / tempPoint.x;
                            float r = (float)Math.sqrt(
                                    Math.pow(emitor.tangentVelocity.x, 2) /
                                            (
                                                    Math.pow(slope, 2) + 1
                                            )
                            );
                            float vz = ((tempPoint.x > 0) ? -1 : 1) * r;
                            float vx = -1 * slope * vz;
                            tempVelocity.x += vx;
                            tempVelocity.z += vz;
                        }
                    }
                    // The guard keeps the x-y length in the divisions below from being zero.
                    if (emitor.tangentVelocity.y != 0 && (tempPoint.x != 0 || tempPoint.y != 0)) {
                        float vx, vy;
                        vx = (float)(tempPoint.x * emitor.tangentVelocity.y /
                                Math.sqrt(
                                        Math.pow(tempPoint.x, 2) + Math.pow(tempPoint.y, 2)
                                )
                        );
                        vy = (float)(tempPoint.y * emitor.tangentVelocity.y /
                                Math.sqrt(
                                        Math.pow(tempPoint.x, 2) + Math.pow(tempPoint.y, 2)
                                )
                        );
                        tempVelocity.x += vx;
                        tempVelocity.z += vy;
                    }
                    // Pushes along the direction from the emitter centre to the spawn point: point
                    // (3,0,4) with tangent 10 adds (6,0,8), and a negative value pulls inward. The
                    // point at the centre is skipped to avoid dividing by zero.
                    if (emitor.tangentVelocity.z != 0 && (tempPoint.x != 0 || tempPoint.y != 0 || tempPoint.z != 0)) {
                        float vx, vy, vz;
                        vx = (float)(tempPoint.x * emitor.tangentVelocity.z /
                                Math.sqrt(
                                        Math.pow(tempPoint.x, 2) + Math.pow(tempPoint.y, 2) + Math.pow(tempPoint.z, 2)
                                )
                        );
                        vy = (float)(tempPoint.y * emitor.tangentVelocity.z /
                                Math.sqrt(
                                        Math.pow(tempPoint.x, 2) + Math.pow(tempPoint.y, 2) + Math.pow(tempPoint.z, 2)
                                )
                        );
                        vz = (float)(tempPoint.z * emitor.tangentVelocity.z /
                                Math.sqrt(
                                        Math.pow(tempPoint.x, 2) + Math.pow(tempPoint.y, 2) + Math.pow(tempPoint.z, 2)
                                )
                        );

                        tempVelocity.x += vx;
                        tempVelocity.z += vz;
                        tempVelocity.y += vy;
                    }
                    tempAngular = emitor.angularVelocity + emitor.rndAngularVelocity * random1_1();
                    // A random start angle over 0 to 360 from Utils.randomInRange when enabled,
                    // otherwise 0.
                    tempRotate = emitor.rndRotation ? Utils.randomInRange(0, 360) : 0;

                    // Force gets its own random spread on each axis, like velocity.
                    tempForce.x = emitor.force.x + emitor.rndForce.x * random1_1();
                    tempForce.y = emitor.force.y + emitor.rndForce.y * random1_1();
                    tempForce.z = emitor.force.z + emitor.rndForce.z * random1_1();

                    // Copies velocity and force, resets the particle's pose and makes it visible.
                    tempParticle.initParticle(
                            emitor, tempSize, tempEnergy,
                            tempVelocity, tempAngular,
                            tempRotate, emitor.growSize,
                            tempForce, emitor.damping,
                            emitor.colorAnims_R, emitor.colorAnims_G, emitor.colorAnims_B, emitor.colorAnims_A,
                            emitor.moveScale
                    );

                    // Parenting makes the particle follow the emitter's transform; the move below
                    // is then relative to it.
                    emitor.addChild(tempParticle);


                    // Must come after initParticle, which clears translation; the offset is scaled
                    // by the emitter's moveScale.
                    tempParticle.move(tempPoint.x, tempPoint.y, tempPoint.z);
                }
            }
        }

        // 更新粒子状态
        Iterator<Particle> i = particlesShow.iterator();
        while (i.hasNext()) {
            tempParticle = i.next();
            // Runs after spawning, so a new particle already advances by this frame's time.
            tempParticle.update(timePassed);

            // 如果粒子不可见,则说明已经结束了其生命,回收
            if (!tempParticle.getVisibility()) {
                // Detached and pooled through the iterator, which avoids a concurrent
                // modification.
                tempParticle.removeParent(tempParticle.getEmitor());
                particlesPool.add(tempParticle);
                i.remove();
            }
        }
    }
}
