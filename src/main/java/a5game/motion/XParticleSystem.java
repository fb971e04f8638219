/*
 * Simulates and draws a fixed-capacity pool of textured particles. The configuration setters store
 * base values and their variances. cycle runs once per fixed update step: it spawns particles into
 * free slots at a rate that fills the pool over one particle lifetime, then ages, accelerates and
 * moves each live particle, and removes dead ones by moving the last live slot into their place.
 * draw renders each live particle centred on its offset, rotated, scaled to its size, and faded by
 * the node's alpha and its own fade-in and fade-out. All per-particle state lives in parallel
 * arrays indexed by slot.
 */
package a5game.motion;

import a5game.common.Common;
import a5game.common.XTextureCache;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import java.util.Random;

/**
 * Particles of one texture in gravity mode, emitted around the node's position: each has a life,
 * a size and a spin changing from start to end, and moves with a speed in a direction, pulled by
 * gravity and by radial and tangential accelerations about the emitter. Times are seconds, angles
 * degrees, sizes pixels; every value has a variance (value +- variance).
 */
public class XParticleSystem extends XNode {
	/**
	 * Fixed step in seconds: every cycle advances all timers and motion by this amount whatever
	 * the real elapsed time, e.g. an interval of 40 ms gives 0.04 s.
	 */
	private static final float DT = Common.INTERVAL_UPDATE / 1000f;

	private Bitmap texture;
	private Random random = new Random();
	/**
	 * Live particles always occupy slots 0 to count - 1, because emit takes slot count and removal
	 * moves the last live slot down, so no gaps form.
	 */
	private int count;
	// per particle
	private float[] x, y, dirX, dirY, radial, tangential;
	/**
	 * life counts down in seconds and totalLife keeps its start value so draw can work out the
	 * age; deltaSize and deltaSpin are per-second rates; fadeIn and fadeOut are this particle's
	 * fade durations.
	 */
	private float[] life, totalLife, size, deltaSize, spin, deltaSpin, fadeIn, fadeOut;

	private float lifeTime, lifeVar, startSize, startSizeVar, endSize, endSizeVar, angle, angleVar;
	private float startSpin, startSpinVar, endSpin, endSpinVar;
	/**
	 * duration starts at -1, so a system that never gets setModeGravity keeps emitting without
	 * end.
	 */
	private float duration = -1, speed, speedVar, gravityX, gravityY, radialAccel, radialAccelVar;
	private float tangentialAccel, tangentialAccelVar;
	private float fadeInTime, fadeInVar, fadeOutTime, fadeOutVar;
	private float sourceVarX, sourceVarY;
	/**
	 * Seconds since creation, compared with duration to stop emission; nothing here resets it.
	 */
	private float elapsed;
	/**
	 * Fractional particles owed: each step adds rate times DT and spends whole units on emit, so a
	 * rate below one per step still emits over several steps.
	 */
	private float emitCounter;

	/**
	 * Every array gets the same length, which is the pool capacity that cycle reads as x.length; x
	 * and y are offsets from the node's position, and dirX and dirY are velocities in pixels per
	 * second.
	 */
	public XParticleSystem(String texturePath, int maxParticles) {
		texture = XTextureCache.getInstance().getBitmap(texturePath);
		x = new float[maxParticles];
		y = new float[maxParticles];
		dirX = new float[maxParticles];
		dirY = new float[maxParticles];
		radial = new float[maxParticles];
		tangential = new float[maxParticles];
		life = new float[maxParticles];
		totalLife = new float[maxParticles];
		size = new float[maxParticles];
		deltaSize = new float[maxParticles];
		spin = new float[maxParticles];
		deltaSpin = new float[maxParticles];
		fadeIn = new float[maxParticles];
		fadeOut = new float[maxParticles];
	}

	public void setParticleConfig(float life, float lifeVar, float startSize, float startSizeVar, float endSize,
			float endSizeVar, float angle, float angleVar, float startSpin, float startSpinVar, float endSpin,
			float endSpinVar) {
		this.lifeTime = life;
		this.lifeVar = lifeVar;
		this.startSize = startSize;
		this.startSizeVar = startSizeVar;
		this.endSize = endSize;
		this.endSizeVar = endSizeVar;
		this.angle = angle;
		this.angleVar = angleVar;
		this.startSpin = startSpin;
		this.startSpinVar = startSpinVar;
		this.endSpin = endSpin;
		this.endSpinVar = endSpinVar;
	}

	/** duration is how long particles are emitted (below 0: always). */
	public void setModeGravity(float duration, float speed, float speedVar, float gravityX, float gravityY,
			float radialAccel, float radialAccelVar, float tangentialAccel, float tangentialAccelVar) {
		this.duration = duration;
		this.speed = speed;
		this.speedVar = speedVar;
		this.gravityX = gravityX;
		this.gravityY = gravityY;
		this.radialAccel = radialAccel;
		this.radialAccelVar = radialAccelVar;
		this.tangentialAccel = tangentialAccel;
		this.tangentialAccelVar = tangentialAccelVar;
	}

	/** Seconds a particle takes to fade in after its birth and to fade out before its end (0: none). */
	public void setAlphaConfig(float fadeIn, float fadeInVar, float fadeOut, float fadeOutVar) {
		this.fadeInTime = fadeIn;
		this.fadeInVar = fadeInVar;
		this.fadeOutTime = fadeOut;
		this.fadeOutVar = fadeOutVar;
	}

	/** How far from the node's position, on each axis, particles may be born. */
	public void setSourcePos(float varX, float varY) {
		this.sourceVarX = varX;
		this.sourceVarY = varY;
	}

	private float rnd(float value, float var) {
		// Uniform in [value - var, value + var): nextFloat is in [0, 1), so the factor is in [-1,
		// 1); rnd(10, 2) gives 8 up to just under 12.
		return value + var * (random.nextFloat() * 2 - 1);
	}

	private void emit() {
		// The caller must have checked count < x.length; the new particle takes the first free
		// slot.
		int i = count++;
		// Clamped to at least DT so the divisions below never divide by zero or by a negative
		// life, and every particle survives one step; lifeTime 0.5 with variance 1 can draw -0.3,
		// which becomes DT.
		totalLife[i] = life[i] = Math.max(DT, rnd(lifeTime, lifeVar));
		x[i] = rnd(0, sourceVarX);
		y[i] = rnd(0, sourceVarY);
		double a = Math.toRadians(rnd(angle, angleVar));
		float v = rnd(speed, speedVar);
		dirX[i] = (float) Math.cos(a) * v;
		// Negated because canvas y grows downward, so angle 90 points up on screen and angles run
		// counter-clockwise.
		dirY[i] = -(float) Math.sin(a) * v;
		radial[i] = rnd(radialAccel, radialAccelVar);
		tangential[i] = rnd(tangentialAccel, tangentialAccelVar);
		size[i] = Math.max(0, rnd(startSize, startSizeVar));
		// Rate that reaches the end size exactly when life runs out: start 20, end 10 and life 2 s
		// give -5 pixels per second. Both sizes are clamped at zero first.
		deltaSize[i] = (Math.max(0, rnd(endSize, endSizeVar)) - size[i]) / life[i];
		spin[i] = rnd(startSpin, startSpinVar);
		deltaSpin[i] = (rnd(endSpin, endSpinVar) - spin[i]) / life[i];
		fadeIn[i] = Math.max(0, rnd(fadeInTime, fadeInVar));
		fadeOut[i] = Math.max(0, rnd(fadeOutTime, fadeOutVar));
	}

	@Override
	public void cycle() {
		elapsed += DT;
		if (duration < 0 || elapsed <= duration) {
			// Spawn rate is capacity divided by lifetime, per second, so the pool fills about as
			// fast as particles die: 100 slots with lifeTime 2 give 50 per second; with DT 0.05
			// that is 2.5 per step, so two are emitted and 0.5 is carried.
			emitCounter += DT * x.length / Math.max(DT, lifeTime);
			// Stops when the pool is full; what is still owed stays in emitCounter.
			while (emitCounter >= 1 && count < x.length) {
				emit();
				emitCounter -= 1;
			}
		}
		int i = 0;
		while (i < count) {
			life[i] -= DT;
			if (life[i] <= 0) {
				count--;
				// Moves the last live particle into slot i. i is not advanced, so the moved
				// particle is updated in this same pass. When i was the last slot, count now
				// equals i and the copy is onto itself.
				copy(count, i);
				continue;
			}
			// Distance from the emitter point. The unit vector (rx, ry) points outward; at the
			// exact origin both are zero, so the radial and tangential pulls vanish instead of
			// dividing by zero.
			float len = (float) Math.sqrt(x[i] * x[i] + y[i] * y[i]);
			float rx = len > 0 ? x[i] / len : 0;
			float ry = len > 0 ? y[i] / len : 0;
			// Radial acceleration acts along (rx, ry) and tangential acceleration along the
			// perpendicular (-ry, rx). gravityY is subtracted so positive values pull upward,
			// matching the angle convention. Velocity changes before position, so this step's
			// acceleration already moves the particle.
			dirX[i] += (rx * radial[i] - ry * tangential[i] + gravityX) * DT;
			dirY[i] += (ry * radial[i] + rx * tangential[i] - gravityY) * DT;
			x[i] += dirX[i] * DT;
			y[i] += dirY[i] * DT;
			size[i] += deltaSize[i] * DT;
			spin[i] += deltaSpin[i] * DT;
			i++;
		}
	}

	private void copy(int from, int to) {
		x[to] = x[from];
		y[to] = y[from];
		dirX[to] = dirX[from];
		dirY[to] = dirY[from];
		radial[to] = radial[from];
		tangential[to] = tangential[from];
		life[to] = life[from];
		totalLife[to] = totalLife[from];
		size[to] = size[from];
		deltaSize[to] = deltaSize[from];
		spin[to] = spin[from];
		deltaSpin[to] = deltaSpin[from];
		fadeIn[to] = fadeIn[from];
		fadeOut[to] = fadeOut[from];
	}

	@Override
	public void draw(Canvas canvas, Paint paint) {
		if (texture == null) {
			return;
		}
		int oldAlpha = paint.getAlpha();
		float tw = texture.getWidth();
		for (int i = 0; i < count; i++) {
			// Seconds since birth: totalLife 2 and life 1.8 give age 0.2, and with fadeIn 0.5 the
			// alpha is multiplied by 0.4.
			float age = totalLife[i] - life[i];
			float a = alpha;
			if (fadeIn[i] > 0 && age < fadeIn[i]) {
				a *= age / fadeIn[i];
			}
			// Both fades can apply at once when a particle lives less than fadeIn plus fadeOut;
			// the two factors then multiply.
			if (fadeOut[i] > 0 && life[i] < fadeOut[i]) {
				a *= life[i] / fadeOut[i];
			}
			// The node's alpha, after the fade factors, is scaled by 255 into the paint's range;
			// the paint's old alpha is put back after the loop.
			paint.setAlpha((int) (255 * a));
			canvas.save();
			canvas.translate(x[i], y[i]);
			canvas.rotate(spin[i]);
			// The same scale, size over texture width, is used on both axes, so the drawn width
			// equals size pixels and the height keeps the texture's aspect ratio.
			canvas.scale(size[i] / tw, size[i] / tw);
			// Shifted by half the texture so the particle's centre sits on its position and spin
			// turns it about that centre.
			canvas.drawBitmap(texture, -tw / 2, -texture.getHeight() / 2f, paint);
			canvas.restore();
		}
		paint.setAlpha(oldAlpha);
	}
}
