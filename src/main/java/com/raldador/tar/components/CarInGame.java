/*
 * Drives one car in a jPCT 3D race, keeping its place on the track as road coordinates and turning
 * them into world transforms once per frame. The position is held as a waypoint index, a distance
 * along that segment, a lateral offset and a heading relative to the road. Each update() call
 * eases speed toward targetSpeed, carries leftover distance across waypoints and laps, and clamps
 * the offset at the fences. For the player it also resolves NPC contact, power-up items and golds.
 * It then rebuilds the world pose through moveObj(). The status field packs a primary state with a
 * sub-state, and a timer applies a queued return to normal. The factories build the node tree from
 * cloned models, then call addEffects() and reset(); moveStart() must follow before any motion
 * happens.
 */
package com.raldador.tar.components;

import com.raldador.tar.ai.AIControlBase;
import com.raldador.tar.data.CarInfo;
import com.raldador.tar.data.ConfigDebug;
import com.raldador.tar.data.DriftData;
import com.raldador.tar.data.GameSettings;
import com.raldador.tar.data.ItemBody;
import com.raldador.tar.data.LevelInfo;
import com.raldador.tar.effects.Animator3D;
import com.raldador.tar.effects.CarSpeedLineEffect;
import com.raldador.tar.effects.CarSpeedTrailEffect;
import com.raldador.tar.effects.PlaneAnimEffect;
import com.raldador.tar.effects.Shield3D;
import com.raldador.tar.service.AIEventCallback;
import com.raldador.tar.service.AIProfile;
import com.raldador.tar.service.SharedResources;
import com.raldador.tar.service.Utils;
import com.threed.jpct.Object3D;
import com.threed.jpct.SimpleVector;
import com.threed.jpct.Texture;
import com.threed.jpct.TextureManager;
import com.threed.jpct.World;

import java.io.InputStream;
import java.util.ArrayList;

import speedbase.android.realbotou.com.F;
import speedbase.android.realbotou.com.LevelData;
import speedbase.android.realbotou.com.RoadInfo;
import speedbase.android.realbotou.com.RoadItemData;
import speedbase.android.realbotou.com.RoadItemGroupData;
import speedbase.android.realbotou.com.WayPoint;

public class CarInGame extends Object3D implements AIEventCallback,
		Comparable<CarInGame> {

	/**
	 * Seconds after a power-up pick during which checkRoadItems is skipped, counted down through
	 * eventPickItemTick.
	 */
	final private static float KPickItemDisableDuration = 0.5f;
	/**
	 * Seconds between the chained strikes that doLightning3 schedules through
	 * sequenceLaunchLightningTick.
	 */
	final private static float KSequenceLaunchLightningInterval = 0.5f;
	/**
	 * Seconds between the chained missiles that doMissile3 schedules through
	 * sequenceLaunchMissileTick.
	 */
	final private static float KSequenceLaunchMissileInterval = 0.5f;
	/**
	 * Once the drift yaw is within this many radians of its target, update() snaps it to the
	 * target so the lerp ends.
	 */
	final private static float KDriftAngleThreshold = 0.01f;
	/**
	 * A faster NPC that comes within this distance behind the player triggers the warning sound in
	 * checkNPCStatus.
	 */
	final public static float KOVERTAKINGLENGTH = 10.0f;

	public static final String KTexBombEffectName = "effect_bomb.png";
	public static final int KTexBombEffectFrameCount = 7;
	public static final String KTexLightningEffectName = "effect_lightning.png";
	public static final int KTexLightningEffectFrameCount = 7;
	public static final String KTexPickGoldEffectNameA = "effect_pick_gold_a.png";
	public static final String KTexPickItemEffectNameA = "effect_pick_item_a.png";
	public static final String KTexPickItemEffectNameB = "effect_pick_item_b.png";

	/**
	 * Delay in seconds, set by startTurnAction, between the start of a turn and the drift angle
	 * being applied, when the car is not already drifting.
	 */
	static final float driftTiming = 0.3f;

	private static final long serialVersionUID = 8799996927110464631L;
	/**
	 * Weight of the new angle in blendAngle; the previous angle gets 1 - K, so 0.8.
	 */
	private static final float K = 0.2f;

	/** 车辆处于普通状态 */
	protected static final int STATUS_PRIM_NORMAL = 0;
	/**
	 * The high byte holds the primary state (ACC or OOC) and the low byte holds the sub-state;
	 * startAccEffect and startTurboEffect OR BOOST or GAS onto the ACC primary, and
	 * npcAttackedByItem writes an OOC primary with its cause directly.
	 */
	protected static final int STATUS_PRIM_MASK = 0xFF00;
	protected static final int STATUS_PRIM_ACC = 0x0100;
	protected static final int STATUS_PRIM_OOC = 0x0200;
	protected static final int STATUS_SUB_MASK = 0x00FF;
	protected static final int STATUS_SUB_ACC_BOOST = 0x0001;
	protected static final int STATUS_SUB_ACC_GAS = 0x0002;
	protected static final int STATUS_SUB_OOC_MISSILE = 0x0005;
	protected static final int STATUS_SUB_OOC_LIGHTNING = 0x0006;
	protected static final int STATUS_SUB_OOC_GAS = 0x0007;

	/**
	 * Car kinds, one bit each; the code compares type to them with ==, and npcRobot also uses type
	 * as a number inside a divisor.
	 */
	final public static int kPlayer = 0x1;
	final public static int kOpponent = 0x2;
	final public static int kPasserby = 0x4;
	final public static int kBoss = 0x8;

	public int type = 0;
	/**
	 * Distance per millisecond: update moves speed * elapsedTime * 1000, so a speed of 0.05 over a
	 * 0.016 s frame covers 0.8 units.
	 */
	public float speed = 0.0f;
	protected float initBaseMaxSpeed = 0.0f;
	public float baseMaxSpeed = 0.0f;
	/**
	 * update() moves speed toward this value, and updateMovingStatus recomputes it each frame
	 * unless the car is out of control.
	 */
	protected float targetSpeed = 0.0f;
	public float acceleration = 0.0f;
	/**
	 * Set in reset to carType.offset / 20 + 1 (an offset of 10 gives 1.5); npcRobot divides by it
	 * to work out a steering time.
	 */
	protected float ctrl = 0.0f;
	protected int level_cond_count = 0;
	public GameView3D game = null;
	public boolean active = true;
	protected SimpleVector pos;
	/**
	 * A status queued to replace status when nextStatusTick, in seconds, counts down to zero; a
	 * tick of -1 means nothing is pending.
	 */
	protected int status = STATUS_PRIM_NORMAL;
	protected int nextStatus = STATUS_PRIM_NORMAL;
	protected float nextStatusTick = -1.0f;
	public int round = 0;
	/**
	 * Index of the current waypoint segment; forward is the distance travelled inside that segment
	 * and wraps into the next one in update.
	 */
	public int wpIndex = 0;
	public float forward = 0;
	/**
	 * Lateral position across the road; world positions are built from -offset, and update clamps
	 * it inside roadHalfWidth less the body's sideways reach.
	 */
	public float offset = 0;
	/**
	 * Heading relative to the road direction, kept within ±π/2 by turn() and by the waypoint
	 * crossing in update.
	 */
	protected float theta;
	protected float angleH;
	protected float angleV;
	private boolean moving = true;
	public boolean autoMode = false;
	public int rank = 0;
	/**
	 * distance counts every lap from the start; distanceAbs is the same value reduced to one lap.
	 */
	public float distance = 0;
	public float distanceAbs = 0;
	public RoadInfo roadInfo = null;
	/**
	 * Both flags are written on NPC instances by the player's checkNPCStatus and drive the
	 * overtaking warning.
	 */
	private boolean npcOvertakePlayer = false;
	private boolean npcBehindPlayer = false;
	private boolean playerAutoDrive = false;
	private boolean playerStrengthBoost = false;
	private float eventPickItemTick = 0;
	private PowerItemEventAcc eventAcc = null;
	private PowerItemEventGas eventGas = null;
	protected Object3D body;
	protected Object3D wheelFront; // Moving Wheel
	protected Object3D wheelBack; // Moving Wheel
	protected Object3D wheelFront_l;
	protected Object3D wheelFront_r;
	protected Object3D shadow;
	protected Object3D header = null;
	/**
	 * iAngle* hold the blended angles applied in moveObj; lastAngle* hold the raw angles from the
	 * previous frame.
	 */
	private float iAngleH;
	private float iAngleV;
	private float lastAngleH;
	private float lastAngleV;

	// effects
	private PlaneAnimEffect effectBomb = null;
	private PlaneAnimEffect effectPickItem = null;
	private PlaneAnimEffect effectLightning = null;
	private CarSpeedTrailEffect effectSpeedTrail = null;
	private CarSpeedLineEffect effectSpeedLine = null;
	private PlaneAnimEffect effectPickGoldA = null;
	private PlaneAnimEffect effectPickItemA = null;
	private PlaneAnimEffect effectPickItemB = null;
	private Shield3D effect_shield = null;

	private float driftCurAngle = 0.0f;
	private float driftTargetAngle = 0.0f;
	private float driftPrepareAngle;
	private float driftPrepareTick = -1.0f;
	private ParticleEmitor emitorNormalSmoke;
	private long emitorItemPickTick = 600;
	private long lastEmitorItemPickTime = 0;
	private Animator3D animNPCAttackedByItem = null;

    /**
     * Cause of the last hit on an NPC (1 gas ram, 2 missile, 3 lightning); update uses 1 to choose
     * a flip about X with a path move rather than a spin about Y.
     */
    protected int Item_Type;

	private boolean magnet_enabled = false;
	private float magnet_during_time = 0.0f;

	/**
	 * The opponent header bobs up and down, changing direction each time head_anim_time runs out
	 * after one second.
	 */
	protected int head_move_direction = -1;
	protected float head_anim_time = 1.0f;

	private float sequenceLaunchLightningTick = -1.0f;
	/**
	 * Strikes or missiles still to fire after the current tick runs out; doLightning3 and
	 * doMissile3 set them to 2.
	 */
	private float sequenceLaunchLightningCount;
	private float sequenceLaunchMissileTick = -1.0f;
	private float sequenceLaunchMissileCount;
	/**
	 * Index into game.drift_info where isDriftZone starts its next search, so the zone after the
	 * last one found is tested first.
	 */
	private int m_drift_index = 0;
	public DriftData m_current_drift = null;
	/**
	 * Collision footprint with length, width and lap position, kept in sync at the end of update
	 * and in place.
	 */
	private ItemBody m_body = new ItemBody();
	SimpleVector m_road_center_point = new SimpleVector();

	public CarInfo carType = null;

	/**
	 * Protected: cars are built through the static factories, which wrap a dummy object and then
	 * fill in the model fields.
	 */
	protected CarInGame(Object3D obj) {
		super(obj);
	}

	/**
	 * Gas length is the car's base release time scaled by the role bonus; a base of 3 s with
	 * race_time 0.5 gives 4.5 s.
	 */
	private float getGasReleaseDuration(boolean stunt) {
		return carType.gasReleasePlayer * (1.0f + carType.role.race_time);
	}

	private float getGasReleaseFactor() {
		return carType.gasFactorPlayer;
	}

	public boolean isDeath(){
		return is_death;
	}

	public void setDeath(boolean is_death) {
		this.is_death = is_death;
	}

	private void clearNextStatus() {
		nextStatus = STATUS_PRIM_NORMAL;
		nextStatusTick = -1.0f;
	}

	/**
	 * When the two angles are more than π apart, negatives are shifted by 2π so the weighted mean
	 * follows the short arc. For example, 3.1 and -3.1 become 3.1 and 3.18 and blend to about
	 * 3.164, where an unshifted mean would give 1.86. The result then goes through F.norm.
	 */
	private float blendAngle(float angle, float last_angle) {
		if (Math.abs(angle - last_angle) > (float) Math.PI) {
			if (angle < 0)
				angle += (float) Math.PI * 2.0f;
			if (last_angle < 0)
				last_angle += (float) Math.PI * 2.0f;
		}
		return F.norm(angle * K + last_angle * (1.0f - K));
	}

	/**
	 * Rebuilds the root transform from scratch every call, so rotation and translation never pile
	 * up between frames. The first call after reset seeds the last angles so the blend does not
	 * start from zero. Because the raw angles are stored afterwards, each frame blends only with
	 * the frame before.
	 */
	private void moveObj() {
		if (initialStatus) {
			lastAngleV = angleV;
			lastAngleH = angleH;
			initialStatus = false;
		}
		iAngleV = blendAngle(angleV, lastAngleV);
		iAngleH = blendAngle(angleH, lastAngleH);
		clearTranslation();
		clearRotation();
		rotateX(iAngleV);
		// Yaw is mirrored and turned a quarter turn to match the model's facing against the road
		// angle convention.
		rotateY(-iAngleH + (float) Math.PI / 2.0f);
		translate(pos.x, pos.y - 0.1f, pos.z);
		// Only the player's shadow is put back to its offset every frame; the factories set the
		// same offset once for every car.
		if (type == kPlayer) {
			shadow.clearTranslation();
			shadow.translate(0, -0.01f, -0.2f);
		}

		lastAngleV = angleV;
		lastAngleH = angleH;
		// distance and distanceAbs are refreshed here, so place and update both leave them current
		// after moving the car.
		distance = travelledDistance();
		distanceAbs = distance % roadInfo.fullDistance;
	}

	public boolean isMagnetEnabled() {
		return magnet_enabled;
	}

	public boolean isShieldEnabled() {
		return effect_shield != null && effect_shield.getVisibility();
	}

	/**
	 * The flag is set before stopAccEffect runs, because stopAccEffect returns early for a player
	 * while the boost flag is still true.
	 */
	public void enablePlayerStrengthBoost(boolean enabled) {
		playerStrengthBoost = enabled;
		if (playerStrengthBoost) {
			startAccEffect();
		} else {
			stopAccEffect();
		}
	}

	public void enablePlayerAutoDrive(boolean enableOK) {
		playerAutoDrive = enableOK;
	}

	public void enableNPCAI(boolean enabled) {
	}

	/**
	 * Motion starts from standstill; reset leaves moving false, so update does not move the car
	 * until this is called.
	 */
	public void moveStart() {
		speed = 0.0f;
		moving = true;
	}

	public void moveStop() {
		moving = false;
	}

	/**
	 * With auto drive the car is kept 0.5 inside each edge and theta halves on every call.
	 * Otherwise theta decays by a fixed 5% per call under gas, or by 0.550045 per second of frame
	 * time; a 0.02 s frame trims it by about 1.1%.
	 */
	public void playerDrive(float elapsedTime) {
		if (playerAutoDrive) {
			final float border = roadInfo.roadHalfWidth - 0.5f;
			offset = Utils.clamp(-border, border, offset);
			theta *= 0.5f;
		} else {
			if (Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
				theta -= theta * 0.05f;
			} else {
				theta -= theta * 0.550045f * elapsedTime;
			}
		}
	}

	/**
	 * eventGas is created in reset, so this needs reset to have run first.
	 */
	public boolean isGasReleasing() {
		return eventGas.active;
	}

	/**
	 * Clearing the queued status stops a pending return to normal from wiping the boost; an NPC
	 * also has any hit animation undone.
	 */
	public void startAccEffect() {
		clearNextStatus();
		status = Utils.setStatus(status, STATUS_PRIM_ACC, STATUS_PRIM_MASK)
				| STATUS_SUB_ACC_BOOST;
		showHideSpeedTrailEffect(true);
		if (type == kPlayer) {
			game.startStopAccEffect(true, false);
		} else {
			npcRestoreFromOOC();
		}
	}

	/**
	 * Restarts the acceleration event only if it would run longer than the time it has left, and
	 * never while gas is releasing. With 1.5 s left, a 2 s request restarts it; with 3 s left, the
	 * request is ignored.
	 */
	public void startAccEffect(float duration) {
		if (!(eventAcc.getLeftTime() >= duration)) {
			if (!isGasReleasing()) {
				eventAcc.start(duration);
			}
		}
	}

	/**
	 * BOOST and GAS share the speed trail and the player's acceleration screen effect, so each is
	 * turned off only when the other sub-state is not also set.
	 */
	public void stopAccEffect() {
		if (type == kPlayer && playerStrengthBoost)
			return;
		status = Utils.clearStatus(status, STATUS_SUB_ACC_BOOST);
		if (!Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
			showHideSpeedTrailEffect(false);
		}
		if (type == kPlayer
				&& !Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
			game.startStopAccEffect(false, true);
		}
	}

	/**
	 * The player's speed jumps at once to the targetSpeed last worked out, which does not yet
	 * include the gas factor; updateMovingStatus adds that on the next frame. Any drift is
	 * cancelled first, and the UI call is skipped when missileAttacked is true.
	 */
	public void startTurboEffect(boolean missileAttacked) {
		clearNextStatus();
		status = Utils.setStatus(status, STATUS_PRIM_ACC, STATUS_PRIM_MASK)
				| STATUS_SUB_ACC_GAS;
		showHideSpeedTrailEffect(true);
		if (type == kPlayer) {
			stopTurnAction();
			game.startStopAccEffect(true, true);

			speed = targetSpeed;
			game.startStopNosEffect(true);
			game.sendGameEvent(3);
			if (!missileAttacked) {
				game.doUI(119, Boolean.valueOf(true));
			}
		} else {
			npcRestoreFromOOC();
		}
	}

	/**
	 * Turns off GAS and its nitrous effect; the shared trail and acceleration effect stay on while
	 * BOOST is still set.
	 */
	public void stopTurboEffect() {
		status = Utils.clearStatus(status, STATUS_SUB_ACC_GAS);
		if (!Utils.hasStatus(status, STATUS_SUB_ACC_BOOST, STATUS_SUB_MASK))
			showHideSpeedTrailEffect(false);
		if (type == kPlayer) {
			game.startStopNosEffect(false);
			if (!Utils.hasStatus(status, STATUS_SUB_ACC_BOOST,
					STATUS_SUB_MASK)) {
				game.startStopAccEffect(false, true);
			}
		}
	}

	/**
	 * Treats each waypoint's distance as the cumulative distance at the end of its segment, as
	 * place does. With wpIndex 3, a previous waypoint at 120, round 1, a full lap of 1000 and
	 * forward 15, the result is 1135.
	 */
	private float travelledDistance() {
		return (wpIndex > 0 ? roadInfo.get(wpIndex - 1).distance : 0)
				+ round * roadInfo.fullDistance + forward;
	}

	/**
	 * Zeroes the direction that npcRobot uses to move the offset, which halts a lateral lane
	 * change in progress.
	 */
	public void stopTurn() {
		turn_dirtion = 0;
	}

	/**
	 * Does nothing unless the race is running; the heading is clamped to ±π/2, and the offset
	 * change grows with speed through the speed / 10000 term.
	 */
	public void turn(float elapsedTime) {
		if (game.isStatusRacing()) {
			theta += ConfigDebug.car_turn_scale * elapsedTime;

			if (theta > (float) Math.PI / 2)
				theta = (float) Math.PI / 2;
			if (theta < -(float) Math.PI / 2)
				theta = -(float) Math.PI / 2;
			offset += (1 + speed / 10000) * elapsedTime * carType.control;

		}

	}

	/**
	 * Ignored under gas. When the drift yaw is under a quarter of the car's drift angle, only a
	 * 0.3 s delay and the side are recorded, and update applies the angle when the delay ends.
	 * When the car is already drifting, the side switches at once. Left maps to a negative angle.
	 */
	public void startTurnAction(boolean isLeft) {
		if (!Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
			if (Math.abs(driftCurAngle) < carType.driftTargetAngle * 0.25f) {
				driftPrepareTick = driftTiming; // start 'drift prepare' delay
				driftPrepareAngle = (isLeft ? -carType.driftTargetAngle
						: carType.driftTargetAngle);
			} else {
				driftPrepareTick = -1.0f;
				setDriftTargetAngle((isLeft ? -carType.driftTargetAngle
						: carType.driftTargetAngle));
			}
		}
	}

	public void stopTurnAction() {
		driftPrepareTick = -1.0f; // stop 'drift prepare' delay
		setDriftTargetAngle(0.0f);
	}

	/**
	 * For the player, only moves between zero and non-zero fire the drift begin and break
	 * callbacks and the smoke; switching straight from one side to the other fires neither. The
	 * player car needs setNormalSmokeEmitor to have been called before it drifts.
	 */
	private void setDriftTargetAngle(float angle) {
		float oldAngle = driftTargetAngle;
		driftTargetAngle = angle;
		if (type == kPlayer) {
			if ((oldAngle == 0.0f) && (driftTargetAngle != 0.0f)) {
				game.onPlayerDriftBegin(this);
				is_drifting = true;
				if (emitorNormalSmoke.getActive() == false) {
					emitorNormalSmoke.enable();
				}
			} else if (oldAngle != 0.0f && Float.compare(driftTargetAngle, 0) == 0) {
				game.onPlayerDriftBreak(this);
				is_drifting = false;
				emitorNormalSmoke.disable();
			}
		}
	}

	/**
	 * Runs once per frame for every car. It covers speed and movement along the road, fence
	 * clamping, player-only checks, the world pose, drift yaw and NPC hit animation. After that
	 * come item, event and effect timers, chained launches and the queued status.
	 */
	public void update(float elapsedTime, ArrayList<CarInGame> cars) {
		if (moving) {
			// Skipping this while out of control keeps targetSpeed at the 0 that npcAttackedByItem
			// set, so the NPC slows down.
			if (!Utils.isStatus(status, STATUS_PRIM_OOC, STATUS_PRIM_MASK))
				updateMovingStatus();
			if (type == kPlayer && targetSpeed <= 0.0f)
				targetSpeed = carType.maxSpeed;
			// Below target, speed rises linearly. Above target, it falls by a share of the gap: 2
			// per second normally, 10 when out of control, and 1 for a gas ram. Example: speed
			// 0.1, target 0, ratio 10 and a 0.02 s frame give 0.08.
			if (speed < targetSpeed)
				speed += acceleration * elapsedTime;
			if (speed > targetSpeed) {
				float ratio = 2.0f;
				if (Utils.isStatus(status, STATUS_PRIM_OOC, STATUS_PRIM_MASK)) {
					ratio = (Utils
							.isStatus(status, STATUS_SUB_OOC_GAS,
									STATUS_SUB_MASK)) ? 1.0f : 10.0f;
				}
				speed -= ratio * ((speed - targetSpeed) * elapsedTime);
			}

			WayPoint wp = roadInfo.get(wpIndex);
			float theta2 = (float) Math.cos(theta);
			float offset2 = (float) Math.sin(theta);

			float deltaLen = speed * elapsedTime * 1000.0f;
			float deltaForward = deltaLen * theta2;
			// The forward part is clamped at zero, so a car never moves backward along the road,
			// even with a large heading.
			deltaForward = deltaForward < 0 ? 0 : deltaForward;
			float deltaOffset = deltaLen * offset2;
			forward += deltaForward;
			while (forward < 0)
				forward += roadInfo.fullDistance;

			// Segment length depends on the lateral position, so the inner and outer sides of a
			// bend reach the next waypoint at different points.
			float len = wp.getLengthByOffset(-offset, roadInfo.roadHalfWidth);
			// Excess distance carries into following segments, and passing the last waypoint
			// starts a new round at index 0.
			while (forward > len) {
				forward -= len;
				wpIndex++;

				if (wpIndex >= roadInfo.wpCount) {

					round++;
					wpIndex = 0;

					// Lap-end reactions are for the player only; level_type 1 plays the last-lap
					// cue or a random appraisal, and level_type 0 asks the game whether the race
					// is over.
					if (type == kPlayer) {
						LevelInfo levelInfo = game.getLevelInfo();
						if (levelInfo.level_type == 1) {
							if (round == game.total_round - 1) {
								game.doUI(117, null);
								String[] sound = { "vfx_game_flap_1" };
								game.doSound(sound[0]);
							} else if (round < game.total_round - 1) {
								String appraise = (Utils
										.randomInRange(0, 2) == 0) ? "game_appraise_1"
										: "game_appraise_2";
								game.doSound(appraise);
							}

						}
						if (levelInfo.level_type == 0) {
							game.checkAndExecuteGameEnd();
						}
					}
				}
				// Theta is made relative to the new segment by subtracting the change in road yaw,
				// which keeps the car's world heading. An out-of-range result is pinned to +π/2
				// when the road yaw rose and to -π/2 when it fell.
				float preAngleH = wp.angleH;
				wp = roadInfo.get(wpIndex);
				float dt = wp.angleH - preAngleH;
				theta -= dt;
				theta = F.norm(theta);
				if (theta > (float) Math.PI / 2) {
					if (dt > 0)
						theta = (float) Math.PI / 2;
					else
						theta = -(float) Math.PI / 2;
				}
				if (theta < -(float) Math.PI / 2) {
					if (dt < 0)
						theta = -(float) Math.PI / 2;
					else
						theta = (float) Math.PI / 2;
				}
				// After a crossing, the sideways move comes from the leftover forward distance
				// only and replaces the whole frame's value.
				deltaForward = forward;
				theta2 = (float) Math.cos(theta);
				offset2 = (float) Math.sin(theta);
				len = wp.getLengthByOffset(-offset, roadInfo.roadHalfWidth);
				deltaOffset = deltaForward * offset2;
			}
			offset += deltaOffset;

			if (type == kPlayer) { // 主车
				// The magnet lasts magnet_during_time seconds from doMagnet and turns off when the
				// countdown passes zero.
				if (magnet_during_time > 0) {
					magnet_during_time -= elapsedTime;
					if (magnet_during_time <= 0) {
						magnet_enabled = false;
					}
				}
				// Called for its effect on m_current_drift; the player's speed cap becomes
				// carType.speedAddition while inside a drift zone.
				isDriftZone();
				if (m_current_drift != null) {
					baseMaxSpeed = carType.speedAddition;
				} else {
					baseMaxSpeed = carType.maxSpeed;
				}
			}
			// Sideways reach of the rotated body, from half the diagonal at its angle plus the
			// drift yaw, so a drifting car is held further from the fence. A diagonal of 4 at 0.4
			// rad with no drift gives about 0.78.
			float asideOffset = (float) Math.sin(m_body.diagonal_angle
					+ Math.abs(driftCurAngle)) * m_body.diagonal_length * 0.5f;
			if (offset < -roadInfo.roadHalfWidth + asideOffset) {
				offset = -roadInfo.roadHalfWidth + asideOffset;
				clashFense(true);
			} else {
				if (offset > roadInfo.roadHalfWidth - asideOffset) {
					offset = roadInfo.roadHalfWidth - asideOffset;
					clashFense(false);
				} else {
					startStopClashFenseEffect(-1, -1);
				}
			}

			// item pick
			if ((type == kPlayer) && game.isStatusRacing()) {
				checkCollisionWithNPC(cars, elapsedTime);
				checkNPCStatus(cars);
				if (eventPickItemTick <= 0) {
					checkRoadItems();
				} else
					eventPickItemTick -= elapsedTime;
				checkRoadGolds();
			}

			// World position and road centre come from the current waypoint; the yaw adds the road
			// angle to the heading, and the pitch is scaled by cos(theta) because a car turned
			// across a slope climbs less.
			pos = wp.posAside(forward, -offset);
			m_road_center_point.set(wp.posAside(forward, 0));
			angleH = F.norm((float) Math.atan2(offset2, theta2 * wp.cosV)
					+ wp.angleH);
			angleV = F.norm((float) Math.asin(theta2 * wp.sinV));

			moveObj();

			if (type == kPlayer) {
				// Ends the delay armed in startTurnAction and applies the recorded drift side.
				if (driftPrepareTick > 0) {
					driftPrepareTick -= elapsedTime;
					if (driftPrepareTick <= 0) {
						driftPrepareTick = -1.0f;
						setDriftTargetAngle(driftPrepareAngle);
					}
				}
				if (driftCurAngle != driftTargetAngle) {
					// Eases the drift yaw at a rate of 4 per second of frame time and applies it
					// to the body child only, so the root keeps the road heading.
					driftCurAngle = Utils
							.lerpSafe(driftCurAngle, driftTargetAngle, 4.0f
									* elapsedTime);
					if (Math.abs(driftTargetAngle - driftCurAngle) <= KDriftAngleThreshold) {
						driftCurAngle = driftTargetAngle;
					}
				}
				body.clearRotation();
				body.rotateY(driftCurAngle);
				if (driftTargetAngle != 0.0f) {
					game.onPlayerDriftRunning(this);
				}
			}
			if (type != kPlayer) {
				// The animator is dropped once its update returns false; a gas ram flips the body
				// about X and moves the whole car along the animator path, and other hits spin the
				// body about Y.
				if (animNPCAttackedByItem != null) {
					boolean completed = animNPCAttackedByItem
							.update(elapsedTime);
					if (animNPCAttackedByItem.isRotating()) {
						float a = animNPCAttackedByItem.getRotation();
						body.clearRotation();
						if (Item_Type == 1) {
							body.rotateX(a);
							SimpleVector p = animNPCAttackedByItem.getPos();
							clearTranslation();
							translate(p.x, p.y, p.z);
						} else
							body.rotateY(a);
					}
					if (!completed)
						animNPCAttackedByItem = null;
				}
			}
		}

		// Everything from here also runs while the car is stopped, so timers, effects and queued
		// statuses keep advancing.
		checkSpeedItems(elapsedTime);
		eventAcc.update(elapsedTime);
		eventGas.update(elapsedTime);

		updateNpcAI(cars, elapsedTime);
		// The wheels turn by the distance covered this frame, which builds on their current
		// rotation.
		updateWheelsRunning(speed * 1000 * elapsedTime);
		effectLightning.update(elapsedTime);
		effectBomb.update(elapsedTime);
		effectSpeedTrail.update(elapsedTime);
		if (effectSpeedLine != null) {
			effectSpeedLine.update(elapsedTime);
		}
		if (effectPickGoldA != null) {
			effectPickGoldA.update(elapsedTime);
		}
		if (effectPickItemA != null) {
			effectPickItemA.update(elapsedTime);
		}
		if (effectPickItemB != null) {
			effectPickItemB.update(elapsedTime);
		}
		if (effect_shield != null) {
			effect_shield.update(elapsedTime);
		}
		// The header bobs at 0.5 units per second and is hidden while this car is less than 10
		// units behind the player.
		if (header != null) {
			if (head_anim_time > 0) {
				head_anim_time -= elapsedTime;
				if (head_anim_time <= 0) {
					head_move_direction = -head_move_direction;
					head_anim_time = 1.0f;
				}

			}
			header.translate(0, head_move_direction * 0.5f * elapsedTime, 0);
			float distance = distanceAbs - game.player.distanceAbs;
			while (distance < -roadInfo.fullDistance) {
				distance += roadInfo.fullDistance;
			}
			boolean b = (distance < 0 && distance > -10);
			header.setVisibility(!(b));
		}
		if (effectPickItem != null) {
			effectPickItem.update(elapsedTime);
		}
		// Each time the tick runs out, one more strike or missile fires and the timer is set
		// again; after doLightning3 or doMissile3 that gives three in all, 0.5 s apart. Missiles
		// go at offset +2, then -2.
		if (sequenceLaunchLightningTick > 0) {
			sequenceLaunchLightningTick -= elapsedTime;
			if (sequenceLaunchLightningTick <= 0) {
				if (sequenceLaunchLightningCount > 0) {
					sequenceLaunchLightningCount -= 1;
					doLightning();
					sequenceLaunchLightningTick = KSequenceLaunchLightningInterval;
				}
			}
		}
		if (sequenceLaunchMissileTick > 0) {
			sequenceLaunchMissileTick -= elapsedTime;
			if (sequenceLaunchMissileTick <= 0) {
				if (sequenceLaunchMissileCount > 0) {
					sequenceLaunchMissileCount -= 1;
					doMissileWithOffset((sequenceLaunchMissileCount % 2 == 0) ? -2
							: 2);
					sequenceLaunchMissileTick = KSequenceLaunchMissileInterval;
				}
			}
		}
		// The queued status applies once its time is up, collision is turned back on, and an NPC
		// has its hit pose cleared.
		if (nextStatusTick >= 0) {
			nextStatusTick -= elapsedTime;
			if (nextStatusTick <= 0) {
				status = nextStatus;
				enableCollision = true;
				clearNextStatus();
				if (type != kPlayer) {
					npcRestoreFromOOC();
				}
			}
		}
		m_body.setDistance(distanceAbs);
		m_body.setOffset(offset);
	}

	/**
	 * Keeps the current zone while the lap distance is still inside it; otherwise it scans
	 * drift_info from m_drift_index, wrapping around. It returns true only inside a zone when
	 * speed is at least 80% of baseMaxSpeed; at 0.07 against 0.1 the ratio is 0.7, so it returns
	 * false. With an empty list, nothing is found.
	 */
	public boolean isDriftZone() {
		boolean found_drift_info = false;

		if (m_current_drift != null) {
			if (distanceAbs > m_current_drift.getStart() && distanceAbs < m_current_drift.getEnd()) {
				found_drift_info = true;
			} else {
				m_current_drift = null;
			}
		}
		if (!found_drift_info) {
			ArrayList<DriftData> original_drift_info = game.drift_info;
			for (int i = 0; i < original_drift_info.size(); i++) {
				int k = (m_drift_index + i) % original_drift_info.size();
				DriftData data = original_drift_info.get(k);
				float start = data.getStart();
				if (distanceAbs > data.getStart() && distanceAbs < data.getEnd()) {
					m_current_drift = data;
					m_drift_index = (m_drift_index + i) % original_drift_info.size();
					found_drift_info = true;
					break;
				}
			}
		}
		boolean dragApplied = speed / baseMaxSpeed < 0.8f;
		found_drift_info = found_drift_info && dragApplied == false;
		return found_drift_info;
	}

	/**
	 * A positive item type from the manager means something was picked; it is used at once, and
	 * further picks are paused for KPickItemDisableDuration.
	 */
	private void checkRoadItems() {
		if (type == kPlayer) {
			if (!playerAutoDrive) {
				RoadItemManager roadItemMgr = game.getRoadItemManager();
				if (roadItemMgr != null) {
					int itemType = roadItemMgr.checkPickPowerupItem(this);
					if (itemType > 0) {
						playPickItemEffect();
						game.usePowerItemImmediately(itemType, true);
						eventPickItemTick = KPickItemDisableDuration;
					}
				}
			}
		}
	}

	/**
	 * Golds are checked every frame without a cooldown; the count picked goes to the game.
	 */
	private void checkRoadGolds() {
		if (type == kPlayer) {
			if (playerAutoDrive == false) {
				RoadGoldManager roadGoldMgr = game.getRoadGoldManager();
				if (roadGoldMgr != null) {
					int goldsPicked = roadGoldMgr.checkGoldAndPick(this);
					if (goldsPicked > 0) {
						playPickGoldEffect();
						game.onPlayerPickGold(goldsPicked);
					}
				}
			}
		}
	}

	/**
	 * A car behind the player that is not more than 5% faster clears its overtake flag. A faster
	 * one within KOVERTAKINGLENGTH plays a random warning once, and the flag stays set until it
	 * slows. A car ahead is marked as already past, so it never warns.
	 */
	private void checkNPCStatus(ArrayList<CarInGame> enemyCars) {
		if (type == kPlayer) {
			for (CarInGame car : enemyCars) {
				if (car != this) {
					car.npcBehindPlayer = car.distanceAbs < distanceAbs;
					if (car.npcBehindPlayer) {
						if (car.speed < speed * 1.05f) {
							car.npcOvertakePlayer = false;
						} else {
							if (car.npcOvertakePlayer == false
									&& car.distanceAbs >= distanceAbs
											- KOVERTAKINGLENGTH) {
								car.npcOvertakePlayer = true;

								int attenctionIdx = Utils
										.randomInRange(1, 4);
								game.doSound("game_be_careful_"
										+ attenctionIdx);
							}
						}
					} else {
						car.npcOvertakePlayer = true;
					}
				}
			}
		}
	}

	private void checkDeath() {
	}

	protected boolean is_death = false;

	/**
	 * Overlap uses the mean length and mean width of the two cars, and gas doubles the width
	 * allowance. With lengths 4 and 4 (d 4) and widths 2 and 2 (dp 2), an NPC 3 ahead and 1 aside
	 * hits; since 3/1 ≥ 4/2, the contact counts as end-on. A lower ratio means side contact.
	 */
	private void checkCollisionWithNPC(ArrayList<CarInGame> enemyCars,
			float elapsedTime) {
		if ((type != kPlayer) || playerAutoDrive)
			return;
		boolean killer = Utils
				.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK);
		float scale = killer ? 2.0f : 1.0f;
		boolean hitTest = false;
		for (CarInGame car : enemyCars) {
			if ((car == this) || car.type == kPlayer
					|| car.enableCollision == false
					|| Utils.isStatus(car.status, STATUS_PRIM_OOC,
							STATUS_PRIM_MASK))
				continue;
			// chance that the player knocks the NPC away instead of being slowed
			boolean ignoreCollision = Math.random() < carType.role.impact_Invincible_percent;
			float d = (m_body.getCarLength() + car.m_body.getCarLength()) * 0.5f;
			float dp = (m_body.getCarWidth() + car.m_body.getCarWidth()) * 0.5f;
			float dl = car.distanceAbs - distanceAbs;
			float df = car.offset - offset;
			boolean collision = Math.abs(dl) <= d && Math.abs(df) <= dp * scale;
			if (collision) {
				// Under gas or strength boost, every overlapping NPC is knocked away, and the loop
				// goes on to the next car.
				if (Utils.hasStatus(status, STATUS_SUB_ACC_GAS,
								STATUS_SUB_MASK) || playerStrengthBoost) {
					car.npcAttackedByItem(1);
					continue;
				}
				// Player runs into an NPC ahead: the NPC takes the mean of both speeds (at least
				// 20% of its cap) and the player drops to the larger of 80% of its speed or 60% of
				// its cap. If df is 0, the ratio is Infinity and this end-on test passes.
				if (dl >= 0 && Math.abs(dl) / Math.abs(df) >= d / dp) {
					if (ignoreCollision) {
						car.npcAttackedByItem(1);
					} else {
						car.speed = Math.max(car.baseMaxSpeed * 0.2f,
								(speed + car.speed) * 0.5f);
						speed = Math.max(speed * 0.8f, baseMaxSpeed * 0.6f);
						hitTest = true;
					}
				} else if (dl < 0 && Math.abs(dl) / Math.abs(df) >= d / dp) {
					float theta = 0.000278f;
					if (speed < baseMaxSpeed + 0.002777778f)
						speed += theta;
					car.speed = 0.0f;
					car.ai_block_time = 1.0f;
				} else if (df <= 0 && Math.abs(dl) / Math.abs(df) < d / dp) {
					if (ignoreCollision) {
						car.npcAttackedByItem(1);
					} else {
						offset = car.offset + dp;
						car.stopTurn();
						hitTest = true;
					}
				} else if (df > 0 && Math.abs(dl) / Math.abs(df) < d / dp) {
					if (ignoreCollision) {
						car.npcAttackedByItem(1);
					} else {
						offset = car.offset - dp;
						car.stopTurn();
						car.ai_block_time = 0.5f;
						hitTest = true;
					}
				}
				// only the first colliding car is handled per update
				break;
			}
		}
		// The collision sound plays once per spell of contact and can play again only after a
		// frame without a hit.
		if (hitTest) {
			if (hit_sound_play == false) {
				hit_sound_play = true;
				game.doSound("collision_car");
			}
		} else {
			hit_sound_play = false;
		}
	}

	/**
	 * Reduces the lap distance to one lap and negates the offset to match the item frame. An item
	 * counts when it is at most half its group's length plus this frame's travel plus 2.5 ahead,
	 * at most half its length plus 2.5 behind, and within half its width plus 1 sideways.
	 */
	private void checkSpeedItems(float elapesdTime) {
		LevelData level = game.getMapLevelData();
		if (level == null || level.items == null)
			return;
		if (type == kPlayer && playerAutoDrive)
			return;

		float distance = this.distance;
		float offset = -this.offset;
		while (distance > roadInfo.fullDistance) {
			distance -= roadInfo.fullDistance;
		}
		boolean hitItem = false;
		for (RoadItemData item : level.items) {

			RoadItemGroupData group = level.getGroup(item.gid);
			if (item.distance - distance > group.length / 2
					+ speed * elapesdTime * 1000 + 2.5) {
				continue;
			}

			if (distance - item.distance > group.length / 2 + 2.5) {
				continue;
			}
			if (Math.abs(item.offset - offset) > group.width / 2 + 1) {
				continue;
			}
			// Only group 1 acts. The acceleration event starts on the first frame of contact, at 2
			// s for NPCs and 2 × (1 + acc_time) for the player unless gas is on, so 3 s with
			// acc_time 0.5. Speed snaps to target on every frame of contact.
			if (group.gid == 1) {
				hitItem = true;
				if (!last_hit_item) {
					if (type == kPlayer) {
						if (!isGasReleasing()) {
							eventAcc.start(2.0f * (1.0f + carType.role.acc_time));
						}
					} else
						eventAcc.start(2.0f);
				}
				speed = targetSpeed;
			}
		}
		if (hitItem) {
			last_hit_item = true;
		} else {
			last_hit_item = false;
		}
	}

	private void aiReset() {
		baseMaxSpeed = initBaseMaxSpeed;
	}

	/**
	 * NPC steering state: turn_time is the seconds left of a lateral move in direction
	 * turn_dirtion (±1), and auto_turn_time counts down to a random lane change (1 to 6 s at
	 * first).
	 */
	float target_offset;

	float turn_time = 0;
	int turn_dirtion = 0;
	boolean block_road_check = false;
	float auto_turn_time = (float) (Math.random() * 5.0f + 1.0f);

	private void updateNpcAI(ArrayList<CarInGame> enemyCars, float elapsedTime) {
	}

	AIControlBase ai_controller = null;
	/**
	 * While positive, the AI controller update is skipped and the time counts down; collisions and
	 * hits set it.
	 */
	float ai_block_time = -1.0f;

	/**
	 * Acts only for opponents. Theta is forced to 0, so the heading follows the road and lateral
	 * motion comes only from the offset. Once 200 units in, with no turn running, it looks for the
	 * nearest car ahead on the same road. If that car is within 50, it starts a random 0.5 to 3.5
	 * s move toward the centre.
	 */
	public void npcRobot(float elapsedTime, CarInGame player_car) {

		theta = 0;
		checkDeath();
		if (type == kOpponent) {
			if (ai_controller != null) {
				if (ai_block_time <= 0) {
					ai_controller.update(elapsedTime, player_car);
				} else {
					ai_block_time -= elapsedTime;
				}
			}
			// Near either fence, any drift toward the edge is dropped and the current offset
			// becomes the target.
			if (offset >= roadInfo.roadHalfWidth - 0.2
					|| offset <= -roadInfo.roadHalfWidth + 0.2) {
				target_offset = offset;
				theta = 0;
			}
			isDriftZone();

			if (turn_time <= 0 && distance > 200) {
				float offset_left = Float.MAX_VALUE;
				boolean obs = false;
				CarInGame obs_car = null;
				for (CarInGame car : this.game.cars) {
					if (car != this && car.m_body.isInSameRoad(m_body)) {
						float d = car.distance - distance;
						if (d > 0 && d < offset_left) {
							offset_left = d;
							obs = true;
							obs_car = car;
						}
					}
				}
				if (offset_left > 0 && offset_left < Float.MAX_VALUE) {
					if (obs_car == player_car) {
						block_road_check = true;
					}
					if (offset_left < 50 && obs) {
						turn_time = (float) (Math.random() * 3.0f + 0.5f);
						turn_dirtion = offset > 0 ? -1 : 1;
					}
				} else if (obs && block_road_check && offset_left < 0
						&& ((ai_controller.getFlag() & 1) > 0)) {
					turn_time = (player_car.offset - offset)
							/ (ctrl * ConfigDebug.npc_ai_turn_control * ConfigDebug.car_turn_scale * type);

					turn_dirtion = 1;
					if (turn_time < 0) {
						turn_time = (-turn_time);
						turn_dirtion = -1;
					}
					auto_turn_time = 3 + turn_time;
					block_road_check = false;
				} else {
					// Only when no car is ahead on the same road does this timer run; when it
					// ends, it sets a new 3 to 5 s interval and a 0.5 to 1.5 s move in a random
					// direction, forced inward within 1 of an edge.
					if (auto_turn_time > 0) {
						auto_turn_time -= elapsedTime;
						if (auto_turn_time <= 0) {
							auto_turn_time = (float) (Math.random() * 2.0f + 3.0f);

							turn_time = (float) (0.5f + Math.random() * 1.0f);
							turn_dirtion = Math.random() > 0.5f ? 1 : -1;
							if (offset < 0 - roadInfo.roadHalfWidth + 1) {
								turn_dirtion = 1;
							} else if (offset > roadInfo.roadHalfWidth - 1) {
								turn_dirtion = -1;
							}
						}
					}
				}
			}

			// Lateral speed is 7 per second while the player is more than 5 units ahead, otherwise
			// ConfigDebug.npc_ai_turn_control.
			if (turn_time > 0) {
				if (player_car.distanceAbs > distanceAbs + 5) {
					offset += 7.0f * elapsedTime * turn_dirtion;
				} else {
					offset += ConfigDebug.npc_ai_turn_control * elapsedTime
							* turn_dirtion;
				}
				turn_time -= elapsedTime;
			}
		}
	}

	boolean hit_sound_play = false;
	boolean last_hit_item = false;

	/**
	 * A player hitting a fence without gas loses 10%, then is scaled by cos(theta), with a floor
	 * of 70% of its cap. Example: 0.1 at theta 0.5 gives about 0.079, above a floor of 0.07.
	 */
	private void clashFense(boolean clashLeft) {
		if (type == kPlayer) {
			if (!Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
				speed *= 0.9f;
				speed *= Math.cos(theta);
				if (speed < baseMaxSpeed * 0.7f)
					speed = baseMaxSpeed * 0.7f;
			}
		}
		if (clashLeft) {
			startStopClashFenseEffect(1, 0);
		} else {
			startStopClashFenseEffect(0, 1);
		}
	}

	private boolean enableCollision = true;

	/**
	 * Only passersby lose collision; other kinds are left as they are.
	 */
	public void npcDestroy(int destroy_r) {
		if (type == kPasserby) {
			enableCollision = false;
		}
	}

	/**
	 * Places the car at lap distance x, offset y and heading r. x above one lap is wrapped and
	 * counted in round: 2300 on a 1000 lap gives round 2 and x 300. A negative x moves up to the
	 * next lap: -300 becomes 700. forward is then measured from the nearest waypoint's segment
	 * start, and distance is set to that start plus the whole laps.
	 */
	public void place(float x, float y, float r) {

		forward = x;
		distance = 0;
		offset = y;
		theta = r;

		int d = 0;
		if (x > roadInfo.fullDistance) {
			d = (int) (x / roadInfo.fullDistance);
			x -= d * roadInfo.fullDistance;
			round = d;
		} else if (x < 0) {
			d = (int) (-x / roadInfo.fullDistance);
			x += (d + 1) * roadInfo.fullDistance;
			distance = x;
		}

		wpIndex = roadInfo.getNearestIndex(x);
		WayPoint wp = roadInfo.get(wpIndex);
		float f0 = wp.distance - wp.length;
		distance = d * roadInfo.fullDistance + f0;

		forward = x - f0;

		target_offset = y;
		pos = wp.posAside(forward, -y);
		float theta2 = (float) Math.cos(r);
		float offset2 = (float) Math.sin(r);
		angleH = F.norm((float) Math.atan2(offset2, theta2 * wp.cosV)
				+ wp.angleH);
		angleV = F.norm((float) Math.asin(theta2 * wp.sinV));
		moveObj();

		m_body.setOffset(y);
		m_body.setDistance(x);
	}

	/**
	 * The texture name is built from the item type, and the effect hides itself after a 1.2 s
	 * delay.
	 */
	public void playPickItemAnim(int itemType) {
		if (effectPickItem != null) {
			effectPickItem.setSingleTexture("daoju_" + itemType + ".png");
			effectPickItem.startScaleAnimation(0, 1, 0.6f, 3, 256);
			effectPickItem.setDismissDelay(1.2f);
		}
	}

	/**
	 * Effect A is not restarted while it is still playing, while effect B restarts on every pick.
	 */
	private void playPickItemEffect() {
		if ((effectPickItemA != null) && !effectPickItemA.isPlaying()) {
			effectPickItemA.startScaleAnimation(1, 4, 0.45f, 0, 256);
		}
		if (effectPickItemB != null) {
			effectPickItemB.startScaleAnimation(1, 4, 0.30f, 0, 256);
		}
	}

	public void playPickGoldEffect() {
		if (effectPickGoldA != null) {
			effectPickGoldA.startScaleAnimation(1, 2, 0.30f, 0, 256);
			// A random Z roll makes each gold flash look different.
			effectPickGoldA.rotateZ(Utils.randomInRange(-3.14f, 3.14f));
		}
	}

	public void doMissile() {
		doMissileWithOffset(0);
	}

	/**
	 * The missile starts one unit ahead of the car's total distance, shifted sideways by the given
	 * amount.
	 */
	private void doMissileWithOffset(float shifting) {
		if (game.dynaObjManager != null) {
			game.dynaObjManager.startMissile(distance + 1.0f, offset + shifting,
					this);
		}
	}

	/**
	 * The bomb plays for any car. An NPC is spun out; a player with a visible shield uses the
	 * shield up instead; otherwise the player stops dead.
	 */
	public void onAttackedByMissile() {
		effectBomb.play();
		if (type != kPlayer) {
			npcAttackedByItem(2);
		} else if (effect_shield != null && effect_shield.getVisibility() == true) {
			game.getUI().showPerfectShield(true);
			game.getUI().showPerfectDrift(false, 0);
			game.doSound("jiangli");
			effect_shield.setVisibility(false);
			effect_shield.playHideAnim();
		} else {
			speed = 0;
			game.doSound("collision_car");
		}
	}

	/**
	 * Only non-player cars react to lightning.
	 */
	private void onAttackedByLightning() {
		if (type != kPlayer) {
			npcAttackedByItem(3);
			effectLightning.play();
			game.doSound("game_hit_lightning");
		}
	}

	/**
	 * Undoes what a hit leaves on the body and shadow, since a gas ram hides the shadow and moves
	 * the body.
	 */
	private void npcRestoreFromOOC() {
		shadow.setVisibility(true);
		animNPCAttackedByItem = null;
		body.clearTranslation();
		body.clearRotation();
	}

	/**
	 * Every hit sets target speed to 0, marks the car out of control, queues normal status and
	 * pauses the AI for the same time. It also starts a random spin of 180 to 540 degrees, given
	 * in radians, so 360 degrees is about 6.28. Lightning lasts the player role's thunder_time
	 * plus 1 s, whoever cast it.
	 */
	protected void npcAttackedByItem(int it) {
		Item_Type = it;
		enableCollision = false;
		if (it == 2) {
			targetSpeed = 0;
			status = STATUS_PRIM_OOC | STATUS_SUB_OOC_MISSILE;
			nextStatus = STATUS_PRIM_NORMAL;
			nextStatusTick = 1.0f;
			ai_block_time = nextStatusTick;
			animNPCAttackedByItem = new Animator3D();
			animNPCAttackedByItem
					.rotate(
							0,
							((Utils.randomInRange(0, 2) == 0) ? 1.0f : -1.0f)
									* 0.017453292f
									* Utils.randomInRange(180f, 540f), 1,
							1, 768);
			game.doSound(Math.random() > 0.5 ? "vfx_game_missile_1" : "vfx_game_missile_2");
		} else if (it == 3) {
			targetSpeed = 0;
			status = STATUS_PRIM_OOC | STATUS_SUB_OOC_LIGHTNING;
			nextStatus = STATUS_PRIM_NORMAL;
			nextStatusTick = game.player.carType.role.thunder_time + 1.0f;
			ai_block_time = nextStatusTick;
			animNPCAttackedByItem = new Animator3D();
			animNPCAttackedByItem
					.rotate(
							0,
							((Utils.randomInRange(0, 2) == 0) ? 1.0f : -1.0f)
									* 0.017453292f
									* Utils.randomInRange(180f, 540f), 1,
							1, 768);
		} else if (it == 1) {
			targetSpeed = 0;
			status = STATUS_PRIM_OOC | STATUS_SUB_OOC_GAS;
			nextStatus = STATUS_PRIM_NORMAL;
			nextStatusTick = 1.0f;
			ai_block_time = nextStatusTick;
			animNPCAttackedByItem = new Animator3D();
			animNPCAttackedByItem
					.rotate(
							0,
							0.017453292f
									* ((Utils.randomInRange(0, 2) == 0) ? 1.0f : -1.0f)
									* Utils.randomInRange(180f, 540f), 0.5f,
							1, 768);
			// A gas ram throws the car along a path 3 units away from the player, level with the
			// ground, and 20 units down, over 0.7 s.
			SimpleVector shiftPos = new SimpleVector(pos);

			SimpleVector player_delta = new SimpleVector();
			player_delta = shiftPos.calcSub(game.player.getPos());
			player_delta.y = 0;
			player_delta.normalize();
			player_delta.scalarMul(3.0f);
			SimpleVector new_pos = new SimpleVector(player_delta.x + shiftPos.x, shiftPos.y - 20,
					player_delta.z + shiftPos.z);
			animNPCAttackedByItem.move(shiftPos, new_pos, 0.7f, 1, 768);
			shadow.setVisibility(false);
			game.doSound("collision_car");
		}
	}

	/**
	 * Multiplies the speed cap: 1.1 for BOOST, the car's gas factor for GAS, and driftSpeedFactor
	 * once the drift yaw reaches 5 degrees. With a cap of 0.1, gas 1.5 and drift 0.9, the target
	 * is 0.1 × 1.65 × 0.9 = 0.1485.
	 */
	private void updateMovingStatus() {
		float factor = 1.0f;
		float acc = 1.0f;
		if (Utils.isStatus(status, STATUS_PRIM_ACC, STATUS_PRIM_MASK)) {
			if (Utils.hasStatus(status, STATUS_SUB_ACC_BOOST, STATUS_SUB_MASK)) {
				factor = 1.1f * factor;
				acc = 1.1f * acc;
			}
			if (Utils.hasStatus(status, STATUS_SUB_ACC_GAS, STATUS_SUB_MASK)) {
				factor *= getGasReleaseFactor();
				acc *= getGasReleaseFactor();
			}
		}
		float driftFactor = 1;
		if (Math.abs(driftCurAngle) >= 0.08726647f) {
			driftFactor = carType.driftSpeedFactor;
		}
		targetSpeed = factor * baseMaxSpeed * driftFactor;
		acceleration = acc * carType.accSpeed;
	}

	private void updateWheelsRunning(float theta) {
		wheelFront.rotateX(theta);
		wheelBack.rotateX(theta);
	}

	/**
	 * Fence sparks exist only for the player; (1, 0) and (0, 1) pick a side, and (-1, -1) is
	 * passed when there is no contact.
	 */
	private void startStopClashFenseEffect(int left, int right) {
		if (type == kPlayer) {
			game.getRoadEffectManager().playFenseClashEffect(this, left, right);
		}
	}

	public void showHideSpeedLineEffect(boolean visible) {
		if ((type == kPlayer) && (effectSpeedLine != null)) {
			if (visible) {
				effectSpeedLine.play();
			} else {
				effectSpeedLine.stop();
			}
		}
	}

	public void showHideSpeedTrailEffect(boolean visible) {
		if (visible) {
			effectSpeedTrail.play();
		} else {
			effectSpeedTrail.stop();
		}
	}

	/**
	 * Stops or hides every effect that exists and clears the fence effect with (0, 0).
	 */
	public void stopAllEffect() {
		startStopClashFenseEffect(0, 0);
		if (effectLightning != null) {
			effectLightning.stop();
		}
		if (effectBomb != null) {
			effectBomb.stop();
		}
		if (effectSpeedTrail != null) {
			effectSpeedTrail.stop();
		}
		if (effectPickGoldA != null) {
			effectPickGoldA.stop();
		}
		if (effectPickItemA != null) {
			effectPickItemA.stop();
		}
		if (effectPickItemB != null) {
			effectPickItemB.stop();
		}
		if (effectPickItem != null) {
			effectPickItem.stop();
		}
		if (effectSpeedLine != null) {
			effectSpeedLine.setVisibility(false);
		}
		if(effect_shield != null){
			effect_shield.setVisibility(false);
		}
	}

	/**
	 * Starts every effect that exists, moves each forward by 0.5 s and shows the fence effect on
	 * both sides.
	 */
	public void startAllEffect() {
		if (effectLightning != null) {
			effectLightning.play();
			effectLightning.update(0.5f);
		}
		if (effectBomb != null) {
			effectBomb.play();
			effectBomb.update(0.5f);
		}
		if (effectSpeedTrail != null) {
			effectSpeedTrail.play();
			effectSpeedTrail.update(0.5f);
		}
		if (effectPickGoldA != null) {
			effectPickGoldA.play();
			effectPickGoldA.update(0.5f);
		}
		if (effectPickItemA != null) {
			effectPickItemA.play();
			effectPickItemA.update(0.5f);
		}
		if (effectPickItemB != null) {
			effectPickItemB.play();
			effectPickItemB.update(0.5f);
		}
		if (effectPickItem != null) {
			effectPickItem.play();
			effectPickItem.update(0.5f);
		}
		if (effectSpeedLine != null) {
			effectSpeedLine.play();
			effectSpeedLine.setVisibility(true);
			effectSpeedLine.update(0.5f);
		}
		if(effect_shield != null){
			effect_shield.setVisibility(true);
		}
		startStopClashFenseEffect(1, 1);
	}

	/**
	 * show(true) makes the car's parts visible but can only keep the lightning, bomb and trail as
	 * they were, because their visibility is ANDed with its current value.
	 */
	public void show(boolean visible) {
		body.setVisibility(visible);
		wheelFront.setVisibility(visible);
		wheelBack.setVisibility(visible);
		shadow.setVisibility(visible);
		if(header!=null)
			header.setVisibility(visible);
		if (effectLightning != null) {
			effectLightning
					.setVisibility(visible && effectLightning.getVisibility());
		}
		if (effectBomb != null) {
			effectBomb.setVisibility(visible && effectBomb.getVisibility());
		}
		if (effectSpeedTrail != null) {
			effectSpeedTrail.setVisibility(visible
					&& effectSpeedTrail.getVisibility());
		}
	}

	/**
	 * Needs carType, type, game and body to be set already, as the factories do. Lightning and
	 * bomb hang from the root, while the trail and speed lines hang from the body and so turn with
	 * the drift yaw. Only the player gets the pick, gold, shield and speed-line effects.
	 */
	protected void addEffects() {
		effectLightning = new PlaneAnimEffect(8.0f, 16.56f, 0.0f,
				-6.78f, 0.0f);
		effectLightning.setTextureAnimation(KTexLightningEffectName, 4, 2,
				KTexLightningEffectFrameCount, 0.08f, false);
		effectLightning.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		addChild(effectLightning);

		effectBomb = new PlaneAnimEffect(12.0f, 9.0f, 0.0f,
				-2.5f, -1.0f);
		effectBomb.setTextureAnimation(KTexBombEffectName, 2, 4,
				KTexBombEffectFrameCount, 0.08f, false);
		effectBomb.setTransparencyMode(Object3D.TRANSPARENCY_MODE_ADD);
		addChild(effectBomb);

		effectSpeedTrail = new CarSpeedTrailEffect(carType);
		body.addChild(effectSpeedTrail);

		if (type == kPlayer) {
			game.getRoadEffectManager().prepareFenseClashEffect(this);
			
			effectSpeedLine = new CarSpeedLineEffect();
			body.addChild(effectSpeedLine.getContainer());
			effectSpeedLine.onViewModeChanged(GameSettings.instance()
					.getViewMode());

			effectPickGoldA = new PlaneAnimEffect(2, 2, 0.0f, -0.5f, 1.0f);
			effectPickGoldA.setSingleTexture(KTexPickGoldEffectNameA);
			effectPickGoldA.setTransparencyMode(1);
			addChild(effectPickGoldA);

			effectPickItemA = new PlaneAnimEffect(2, 2, 0.0f, -0.5f, 1.0f);
			effectPickItemA.setSingleTexture(KTexPickItemEffectNameA);
			addChild(effectPickItemA);

			effectPickItemB = new PlaneAnimEffect(4, 4, 0.0f, -0.5f, 1.01f);
			effectPickItemB.setSingleTexture(KTexPickItemEffectNameB);
			addChild(effectPickItemB);

			effectPickItem = new PlaneAnimEffect(1.5f, 1.5f, 2.0f, -1.5f, 1.0f);
			addChild(effectPickItem);
			// Each call replaces the texture, so the last name set here stays until
			// playPickItemAnim sets another.
			effectPickItem.setSingleTexture("daoju_1.png");
			effectPickItem.setSingleTexture("daoju_2.png");
			effectPickItem.setSingleTexture("daoju_3.png");
			playPickItemEffect();
			
			effect_shield = new Shield3D();
			addChild(effect_shield);
		}
	}

	/**
	 * The effect name is not used; only the speed trail is advanced.
	 */
	public void updateForEffect(String effectName, float elapsedTime) {
		effectSpeedTrail.update(elapsedTime);
	}

	public void onSettingViewModeChanged(int newMode) {
		if (type == kPlayer) {
			effectSpeedLine.onViewModeChanged(newMode);
		}
	}

	public static CarInGame createFromModel(CarInfo carInfo, GameView3D view, RoadInfo road, int type,
			SharedResources.CarModelResource carModelInfo) {
		return null;
	}

	/**
	 * Goes on with no NPC profile and a last argument of 0.
	 */
	public static CarInGame createFromModel(CarInfo carInfo, GameView3D view,
			RoadInfo road, int type, Object3D body, Object3D wheelFront,
			Object3D wheelRear, Object3D shadow) {
		return createFromModel(carInfo, view, road, type, body, wheelFront,
				wheelRear, shadow, null, 0);
	}

	/**
	 * Clones all four models, so each car owns its own Object3D nodes and moving one leaves the
	 * shared source models untouched.
	 */
	public static CarInGame createFromModel(CarInfo carInfo, GameView3D view,
			RoadInfo road, int type, Object3D body, Object3D wheelFront,
			Object3D wheelRear, Object3D shadow, AIProfile.NPC npc, float meshes) {
		return createFromModelEx(carInfo, view, road, type,
				body.cloneObject(), wheelFront.cloneObject(),
				wheelRear.cloneObject(), shadow.cloneObject(), npc, meshes);
	}

	/**
	 * Builds the tree root, body, wheels and shadow, then sets size, type, view and road.
	 * addEffects needs those fields, and reset comes last because it reads roadInfo and carType
	 * and creates the event objects. Opponents also get a billboard header under the body.
	 */
	private static CarInGame createFromModelEx(CarInfo carInfo,
			GameView3D view, RoadInfo road, int type, Object3D body,
			Object3D wheelFront, Object3D wheelBack, Object3D shadow,
			AIProfile.NPC npc, float meshes) {
		CarInGame car = new CarInGame(Object3D.createDummyObj());
		car.carType = carInfo;

		car.body = body;
		car.wheelFront = wheelFront;
		car.wheelBack = wheelBack;

		car.shadow = shadow;

		car.addChild(car.body);
		car.body.addChild(car.wheelFront);
		car.body.addChild(car.wheelBack);

		car.body.addChild(car.shadow);
		car.shadow.translate(0, -0.01f, -0.2f);

		car.m_body.setCarLength(carInfo.carLength);
		car.m_body.setCarWidth(carInfo.carWidth);
		car.type = type;
		car.game = view;
		car.roadInfo = road;

		car.addEffects();

		if (type == kOpponent) {
			car.header = SharedResources.instance().getHeaderModel();
			
			car.header.setBillboarding(true);
			car.body.addChild(car.header);
			
		}
			
		car.reset();
		return car;
	}

	/**
	 * Builds a passerby the same way without cloning the models or setting the footprint size;
	 * type is set first so addEffects sees kPasserby.
	 */
	public static CarInGame createPasserCar(CarInfo carInfo, GameView3D view,
			RoadInfo road, Object3D body, Object3D wheelFront,
			Object3D wheelBack, Object3D shadow) {
		CarInGame car = new CarInGame(Object3D.createDummyObj());
		car.type = kPasserby;
		car.carType = carInfo;

		car.body = body;
		car.wheelFront = wheelFront;
		car.wheelBack = wheelBack;

		car.shadow = shadow;

		car.addChild(car.body);
		car.body.addChild(car.wheelFront);
		car.body.addChild(car.wheelBack);

		car.body.addChild(car.shadow);
		car.shadow.translate(0, -0.01f, -0.2f);

		car.setAI(new AIProfile.NPC(), 0.5f);
		car.game = view;
		car.roadInfo = road;

		car.addEffects();
		car.reset();
		return car;
	}


	/**
	 * Children must each be added to the world one by one. The speed lines are made visible for
	 * one forced render and then hidden again.
	 */
	public void addToWorld(World world) {
		
			world.addObject(body);

			world.addObject(wheelFront);
			world.addObject(wheelBack);

			world.addObject(shadow);
			if (header != null && header.getVisibility()) {
				world.addObject(header);
				header.clearTranslation();
				header.translate(0, -2, 0);
				header.setBillboarding(true);
				header.setVisibility(true);
			}

			if (effectLightning != null)
				world.addObject(effectLightning);
			if (effectBomb != null)
				world.addObject(effectBomb);
			if (effectSpeedTrail != null)
				world.addObject(effectSpeedTrail);
			if (effectSpeedLine != null) {
				effectSpeedLine.addToWorld(world);
				effectSpeedLine.setVisibility(true);
				game.forceRender();
				effectSpeedLine.setVisibility(false);
			}
			if (effectPickGoldA != null)
				world.addObject(effectPickGoldA);
			if (effectPickItemA != null)
				world.addObject(effectPickItemA);
			if (effectPickItemB != null)
				world.addObject(effectPickItemB);
			if (effectPickItem != null)
				world.addObject(effectPickItem);
			if (effect_shield != null) {
				effect_shield.addToWorld(world);
			}
		
	}

	/**
	 * Any exception ends removal at that point and is thrown away.
	 */
	public void removeFromWorld(World world) {
		try {
			world.removeObject(body);

			world.removeObject(wheelFront);
			world.removeObject(wheelBack);

			world.removeObject(shadow);
			if (effectLightning != null)
				world.removeObject(effectLightning);
			if (effectBomb != null)
				world.removeObject(effectBomb);
			if (effectSpeedTrail != null)
				world.removeObject(effectSpeedTrail);
			if (effectSpeedLine != null)
				effectSpeedLine.removeFromWorld(world);
			if (effectPickGoldA != null)
				world.removeObject(effectPickGoldA);
			if (effectPickItemA != null)
				world.removeObject(effectPickItemA);
			if (effectPickItemB != null)
				world.removeObject(effectPickItemB);
			if (header != null)
				world.removeObject(header);
			if (effectPickItem != null)
				world.removeObject(effectPickItem);
			if (effect_shield != null)
				effect_shield.removeFromWorld(world);
					
		} catch (Exception e) {

		}
	}

	/**
	 * Puts the car back at the lap start, standing still, with a normal status, new event objects,
	 * no drift and its effects stopped. It leaves moving false, so moveStart must be called. For
	 * the player, the acceleration event lasts 2 × (acc_time + 1).
	 */
	public void reset() {
		body.clearTranslation();
		body.clearRotation();
		enableCollision = true;

		active = true;
		pos = new SimpleVector(roadInfo.start);
		initialStatus = true;
		m_body.setDistance(0);
		m_body.setOffset(0);
		WayPoint wp = roadInfo.get(0);
		// atan2(0, cosV) gives 0 when cosV is positive and π when it is negative, so the start yaw
		// follows the first waypoint's direction.
		float xz = (float) Math.atan2(0, wp.cosV);
		float y = (float) Math.asin(wp.sinV);
		angleH = wp.angleH + xz;
		angleV = y;
		theta = 0;
		round = 0;
		wpIndex = 0;
		forward = 0;
		offset = 0;
		speed = 0;
		targetSpeed = carType.maxSpeed;
		acceleration = 0;
		moving = false;
		ctrl = carType.offset / 20 + 1;

		npcOvertakePlayer = false;
		npcBehindPlayer = false;
		playerAutoDrive = false;
		playerStrengthBoost = false;

		status = STATUS_PRIM_NORMAL;

		clearNextStatus();

		eventAcc = new PowerItemEventAcc(this);
		eventGas = new PowerItemEventGas(this);
		if (type == kPlayer)
			eventAcc.setDuration(2.0f * (carType.role.acc_time + 1));
		eventPickItemTick = 0.0f;
		if (effectLightning != null)
			effectLightning.stop();
		if (effectBomb != null)
			effectBomb.stop();
		if (effectSpeedTrail != null)
			effectSpeedTrail.stop();
		if (effectSpeedLine != null)
			effectSpeedLine.stop();
		
		game.getRoadEffectManager().playFenseClashEffect(this, -1, -1);

		driftTargetAngle = 0.0f;
		driftCurAngle = 0.0f;
		driftPrepareTick = -1.0f;

		animNPCAttackedByItem = null;

		if (effectPickGoldA != null)
			effectPickGoldA.stop();
		if (effectPickItemA != null)
			effectPickItemA.stop();
		if (effectPickItemB != null)
			effectPickItemB.stop();

		if (type != kPlayer) {
			aiReset();
		}

		sequenceLaunchMissileTick = -1.0f;
		sequenceLaunchLightningTick = -1.0f;

		if (emitorNormalSmoke != null) {
			emitorNormalSmoke.clearTranslation();
			emitorNormalSmoke.translate(0, 0, -1.8f);
		}
		disableAllEmitor();
	}

	/**
	 * Hits every other car from 20 behind to 200 ahead by lap distance; the window does not wrap
	 * past the lap boundary.
	 */
	public void doLightning() {
		for (CarInGame car : game.cars) {
			if (car != this) {
				if (car.distanceAbs > distanceAbs - 20
						&& car.distanceAbs < distanceAbs + 200) {
					car.onAttackedByLightning();
				}
			}
		}
	}

	

	/**
	 * One strike now and two more from update, 0.5 s apart.
	 */
	public void doLightning3() {
		doLightning();
		sequenceLaunchLightningTick = KSequenceLaunchLightningInterval;
		sequenceLaunchLightningCount = 2;
	}

	/**
	 * One missile now and two more from update, 0.5 s apart, at offsets +2 and then -2.
	 */
	public void doMissile3() {
		doMissile();
		sequenceLaunchMissileTick = KSequenceLaunchMissileInterval;
		sequenceLaunchMissileCount = 2;
	}

	/**
	 * The 6 s countdown runs in update for the player only.
	 */
	public void doMagnet() {
		magnet_enabled = true;
		magnet_during_time = 6.0f;
	}

	public void disableAllEmitor() {
		if (emitorNormalSmoke != null)
			emitorNormalSmoke.disable();
	}

	/**
	 * Only event 100 does anything: it releases gas as a non-stunt.
	 */
	public void onAIEvent(int event) {
		if (event == 100)
			releaseGas(false);
	}

	public boolean is_drifting = false;

	/**
	 * The gas event starts before the turbo status is set; a non-stunt release also plays the
	 * voice line and shows the UI cue for the player.
	 */
	public void releaseGas(boolean stunt) {
		eventGas.start(getGasReleaseDuration(stunt));
		startTurboEffect(stunt);
		if (type == kPlayer) {
			game.doSound("game_item_acc");
			if (stunt == false)
				game.doSound("game_item_gas_voice");
		}
	}

	public int getGameCond() {
		return level_cond_count;
	}

	/**
	 * Sets the offset directly; the next update clamps it to the road.
	 */
	public void driveToOffset(float offset) {
		this.offset = offset;
	}

	public SimpleVector getPos() {
		return pos;
	}

	public ItemBody getCarBody() {
		return m_body;
	}

	public SimpleVector getRoadCenterPoint() {
		return m_road_center_point;
	}

	@Override
	public SimpleVector getTransformedCenter() {
		return body.getTransformedCenter();
	}

	/**
	 * Sorts the car that has gone further first: at distances 500 and 300 it returns -1, and equal
	 * distances give 0.
	 */
	public int compareTo(CarInGame another) {
		int result = 0;
		if (distance > another.distance) {
			result = -1;
		} else if (distance < another.distance) {
			result = 1;
		}
		return result;
	}

	/**
	 * The controller must be non-null, since it is told its parent at once.
	 */
	public void setAI(AIControlBase ai) {
		ai_controller = ai;
		ai_controller.setParent(this);
	}

	public void setAI(AIProfile.NPC npc, float missiles) {
	}

	public void setBaseMaxSpeed(float baseMaxSpeed, float factor, boolean applyNow) {
		this.baseMaxSpeed = baseMaxSpeed;
	}

	private boolean initialStatus = true;

	/**
	 * A null or empty name, or a missing header, leaves everything unchanged. An unknown texture
	 * is loaded from the raw stream and registered; if no stream is found, the header is hidden.
	 */
	public void setHeader(String string) {
		if(string!=null&&string.length()>0&&header!=null){
			if(TextureManager.getInstance().containsTexture(string)==false){				
				InputStream is = Utils.rawIS(string);
				if (is != null)
					TextureManager.getInstance().addTexture(string,
							new Texture(is, false));
				else{
					string = null;
				}
			}
			
			if(string != null){
				header.setTexture(string);
				header.setVisibility(true);
			}else{
				header.setVisibility(false);
			}
			
		}
	}

	public void setItemPickEmitor(ParticleManager pm) {
	}

	/**
	 * The smoke emitter hangs from the body so it turns with the drift yaw, and reset places it
	 * 1.8 behind. It must also be registered with the particle manager, and setDriftTargetAngle
	 * expects it for the player.
	 */
	public void setNormalSmokeEmitor(ParticleManager pm) {
		emitorNormalSmoke = ParticleEmitor.createEmitor(pm,
				"particle_normalsmoke", -1.0f, 2.0f, 3.0f, 0.25f, 0.4f, 40.0f,
				50.0f, new SimpleVector(0.85f, 0f, 0), 0.0f, false, 1.0f);
		emitorNormalSmoke.setVelocityInfo(new SimpleVector(0, 0, 0),
				new SimpleVector(0.0f, 3.5f, -15f), new SimpleVector(0.0f, 0.75f,
						0.0f));
		emitorNormalSmoke.setTangentVelocity(new SimpleVector(0, 0, 1));
		emitorNormalSmoke.setGrowSize(1.5f);

		body.addChild(emitorNormalSmoke);
		pm.addEmitor(emitorNormalSmoke);
	}

	/**
	 * Only cars with a shield effect, which means the player, can show one; onAttackedByMissile
	 * uses it up.
	 */
	public void doShield() {
		if(effect_shield!=null){
			effect_shield.setVisibility(true);
			game.doSound("jiangli");
		}
	}
}
