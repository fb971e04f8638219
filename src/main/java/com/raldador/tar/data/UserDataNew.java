/*
 * Holds the player's save as one process-wide object. load reads every value from a private
 * SharedPreferences file into fields. Game code then changes the public fields or calls the few
 * setters, and the matching saveX methods stage those values into one shared editor that done
 * commits on request. The record arrays for stages, cars, roles and achievements are sized by load
 * from the config tables, so load must run before anything indexes them. Prop counts and a few
 * switches commit at once through their own paths. Rankings are either built locally or parsed
 * from a server reply that a background thread fetches and hands to a Handler.
 */
package com.raldador.tar.data;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.raldador.tar.service.MusicManager;
import com.raldador.tar.service.Utils;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * The player's save. Values live in SharedPreferences; each saveX(commit) puts its values into
 * one shared editor and commits the editor when commit is true, so a chain is written at once by
 * its last true.
 */
public class UserDataNew {

	/**
	 * Name of the private SharedPreferences file that every load, save and prop commit goes
	 * through.
	 */
	private static final String PREFS_NAME = "tar_user";

	/** Message sent to the rank handler when the upload is done. */
	private static final int MSG_RANK = 0x1008;

	/** Highest count of each prop. */
	private static final int PROP_MAX = 99;

	/** Best tournament time before any is set, in ms (shown as 09:59:99). */
	private static final long BAIDU_NO_RESULT = 599990L;

	/**
	 * Created lazily by instance(), which is synchronized so two threads cannot create two copies
	 * with separate editors.
	 */
	private static UserDataNew instance = null;

	public static synchronized UserDataNew instance() {
		if (instance == null) {
			instance = new UserDataNew();
		}
		return instance;
	}

	/** Stars, best score and best time (ms, 0 = none) of one stage. */
	public static class StageRecord {
		public int star;
		public int score;
		public int time;
	}

	/** Unlock flag and upgrade level of one car or role. */
	public static class UnlockRecord {
		public int unlocked;
		public int level;
	}

	/** One row of the ranking. */
	public static class RankOtherInfo {
		public int rank;
		public String name;
		public int score;
		public int headId;

		public RankOtherInfo(int rank, String name, int score, int headId) {
			this.rank = rank;
			this.name = name;
			this.score = score;
			this.headId = headId;
		}
	}

	/**
	 * Shared pending editor: saveX calls with commit false add to it, and the next done(true),
	 * from any saveX or setter, commits everything staged so far and then drops it.
	 */
	private SharedPreferences.Editor editor = null;

	private int gold = 0;
	private int missle = 0;
	private int racing = 0;
	private int shield = 0;
	private int vipLevel = 0;

	/**
	 * These defaults match the ones load uses when a key is missing.
	 */
	public boolean music = true;
	public String name = "";
	public int progress = 0;
	public int carIndex = 0;
	/**
	 * -1 means no driver chosen.
	 */
	public int driver_main_id = -1;
	public int driver_vice_id = -1;
	public int goldTicketNum = 0;
	public long goldTicketTime = 0L;
	public int goldaddition = 0;
	public long indianaTime = 0L;
	public int indianaOneNum = 0;
	public int indianaFourNum = 0;
	public int indianaFreeNum = 0;
	public long getVIPdailyTime = 0L;
	public long days = 0L;
	public int loginDays = 0;
	public int rolesCard = 0;
	public int carAwardID = 0;
	public int matchcount = 0;
	public int car_setupcount = 0;
	public int people_setupcount = 0;
	public int baiduScore = 0;
	public int baiduStageScore = 0;
	public int score = 0;
	public int rank = 0;
	public int rankIndex = 0;
	public boolean baidu_item = false;
	public boolean bFirstStageShowCarGift = false;
	public boolean bFirstTouchCar = false;
	public boolean bUpdateCar = false;
	public boolean beshield = false;
	public boolean playerGift = false;
	public boolean TvGift = false;
	public boolean MiGift = false;

	/**
	 * The fixed lengths set how many keys are saved, e.g. guide_0 to guide_10.
	 */
	public int[] guides = new int[11];
	public int[] indiana_guides = new int[7];
	public boolean[] bFirstBuys = new boolean[1];
	public long[] BaiduVsResults = new long[5];
	public boolean[] bAchieveID = new boolean[0];
	/**
	 * Empty until load sizes them from the config tables.
	 */
	public StageRecord[] stageInfos = new StageRecord[0];
	public UnlockRecord[] carInfos = new UnlockRecord[0];
	public UnlockRecord[] roleInfos = new UnlockRecord[0];

	/**
	 * Null until a ranking is built, either locally or from a server reply.
	 */
	public ArrayList<RankOtherInfo> rankOtherInfos = null;

	// Runtime values, not saved.
	public int lastPlayedLevel = 0;
	public int realMoneyId = 0;
	public int layerPayId = 0;
	public int gotoGoldType = 0;
	public int goldRaceGoldNum = 0;
	public int stageScore;
	public int stageRank;
	public String timeMString;
	public boolean newRecord;
	public int coinNum;
	public boolean beNewest = true;
	public String TipsStr = "\u5f53\u524d\u7248\u672c\u4e0d\u662f\u6700\u65b0\u7248\u672c\uff0c\u8bf7\u66f4\u65b0\u540e\u53c2\u52a0\u4e89\u9738\u8d5b";
	public String baiduRules = "\u4e89\u9738\u8d5b\u5171\u4e94\u5173\uff0c\u6bcf\u5173\u8bb0\u5f55\u6700\u5feb\u7528\u65f6\uff0c\u540d\u6b21\u8d8a\u9760\u524d\u79ef\u5206\u8d8a\u9ad8\u3002";

	UserDataNew() {
	}

	private static SharedPreferences prefs() {
		return Utils.getAppContext().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
	}

	private SharedPreferences.Editor editor() {
		// Reused until committed, so puts from separate saveX calls collect in one editor.
		if (editor == null) {
			editor = prefs().edit();
		}
		return editor;
	}

	private UserDataNew done(boolean commit) {
		if (commit) {
			editor().commit();
			// Dropping it after the commit makes the next put start a fresh editor rather than
			// reuse one already committed.
			editor = null;
		}
		return this;
	}

	/**
	 * Reads the save. The stage, car, role and achievement records are sized from the tables.
	 */
	public synchronized void load() {
		// The counts for stages, cars, roles and achievements are taken from the config tables at
		// call time, so those tables must be loaded first. Any missing key falls back to the
		// default given here.
		SharedPreferences sp = prefs();
		gold = sp.getInt("gold", 0);
		missle = sp.getInt("missle", 0);
		racing = sp.getInt("racing", 0);
		shield = sp.getInt("shield", 0);
		music = sp.getBoolean("music", true);
		vipLevel = sp.getInt("vipLevel", 0);
		name = sp.getString("name", "");
		progress = sp.getInt("progress", 0);
		carIndex = sp.getInt("carIndex", 0);
		driver_main_id = sp.getInt("driver_main_id", -1);
		driver_vice_id = sp.getInt("driver_vice_id", -1);
		goldTicketNum = sp.getInt("goldTicketNum", 0);
		goldTicketTime = sp.getLong("goldTicketTime", 0L);
		indianaTime = sp.getLong("indianaTime", 0L);
		indianaOneNum = sp.getInt("indianaOneNum", 0);
		indianaFourNum = sp.getInt("indianaFourNum", 0);
		indianaFreeNum = sp.getInt("indianaFreeNum", 0);
		getVIPdailyTime = sp.getLong("getVIPdailyTime", 0L);
		days = sp.getLong("days", 0L);
		loginDays = sp.getInt("loginDays", 0);
		rolesCard = sp.getInt("rolesCard", 0);
		carAwardID = sp.getInt("carAwardID", 0);
		matchcount = sp.getInt("matchcount", 0);
		car_setupcount = sp.getInt("car_setupcount", 0);
		people_setupcount = sp.getInt("people_setupcount", 0);
		baiduScore = sp.getInt("baiduScore", 0);
		baiduStageScore = sp.getInt("baiduStageScore", 0);
		score = sp.getInt("score", 0);
		rank = sp.getInt("rank", 0);
		rankIndex = sp.getInt("rankIndex", 0);
		baidu_item = sp.getBoolean("baidu_item", false);
		bFirstStageShowCarGift = sp.getBoolean("bFirstStageShowCarGift", false);
		bFirstTouchCar = sp.getBoolean("bFirstTouchCar", false);
		bUpdateCar = sp.getBoolean("bUpdateCar", false);
		beshield = sp.getBoolean("beshield", false);
		playerGift = sp.getBoolean("playerGift", false);
		TvGift = sp.getBoolean("TvGift", false);
		MiGift = sp.getBoolean("MiGift", false);

		for (int i = 0; i < guides.length; i++) {
			guides[i] = sp.getInt("guide_" + i, 0);
		}
		for (int i = 0; i < indiana_guides.length; i++) {
			indiana_guides[i] = sp.getInt("indiana_guide_" + i, 0);
		}
		for (int i = 0; i < BaiduVsResults.length; i++) {
			// Unset stages default to the no-result time, so the first finished run always beats
			// it in the best-time check below.
			BaiduVsResults[i] = sp.getLong("baiduVsResult_" + i, BAIDU_NO_RESULT);
		}

		// Rebuilt on every load, so its length matches the achievement count at that moment;
		// achiUnGetable indexes it by that same count.
		bAchieveID = new boolean[AchiConfig.instance().getCount()];
		for (int i = 0; i < bAchieveID.length; i++) {
			bAchieveID[i] = sp.getBoolean("achieve_" + i, false);
		}

		stageInfos = new StageRecord[GameConfig.instance().maps.size()];
		for (int i = 0; i < stageInfos.length; i++) {
			stageInfos[i] = new StageRecord();
			stageInfos[i].star = sp.getInt("stage_star_" + i, 0);
			stageInfos[i].score = sp.getInt("stage_score_" + i, 0);
			stageInfos[i].time = sp.getInt("stage_time_" + i, 0);
		}

		ArrayList<CarInfo> cars = GameConfig.instance().carTypes;
		// A null car table leaves zero car records.
		carInfos = new UnlockRecord[cars == null ? 0 : cars.size()];
		for (int i = 0; i < carInfos.length; i++) {
			carInfos[i] = new UnlockRecord();
			// the first car is the player's from the start
			carInfos[i].unlocked = sp.getInt("car_unlocked_" + i, i == 0 ? 1 : 0);
			carInfos[i].level = sp.getInt("car_level_" + i, 0);
		}

		roleInfos = new UnlockRecord[RoleConfig.instance().getCount()];
		for (int i = 0; i < roleInfos.length; i++) {
			roleInfos[i] = new UnlockRecord();
			roleInfos[i].unlocked = sp.getInt("role_unlocked_" + i, 0);
			roleInfos[i].level = sp.getInt("role_level_" + i, 0);
		}
	}

	// ---------------------------------------------------------------- gold and props

	public int getGold() {
		return gold;
	}

	/** Adds a signed amount of gold. */
	public synchronized void setGold(int delta) {
		// Only memory changes here; saveGoldNum stages the value for writing. The sum is not
		// range-checked here.
		gold += delta;
	}

	public int getMissle() {
		return missle;
	}

	public int getRacing() {
		return racing;
	}

	public int getShield() {
		return shield;
	}

	/** New count of a prop, or -1 when the change would leave 0..PROP_MAX. */
	private static int addProp(int count, int delta) {
		int n = count + delta;
		// Out-of-range changes are refused rather than clamped: 98 plus 3 gives 101 and so -1, and
		// 0 minus 1 gives -1; the caller then keeps its old count.
		return (n < 0 || n > PROP_MAX) ? -1 : n;
	}

	/** Saves one prop count by itself, leaving the staged chain alone. */
	private static void commitProp(String key, int value) {
		// Uses a fresh editor, so values staged in the shared editor by saveX(false) stay pending
		// and are not committed with this one.
		prefs().edit().putInt(key, value).commit();
	}

	public synchronized boolean addMissle(int delta) {
		int n = addProp(missle, delta);
		if (n < 0) {
			return false;
		}
		missle = n;
		// Written at once; saveMissle writes the same key through the shared editor instead.
		commitProp("missle", missle);
		return true;
	}

	public synchronized boolean addRacing(int delta) {
		int n = addProp(racing, delta);
		if (n < 0) {
			return false;
		}
		racing = n;
		commitProp("racing", racing);
		return true;
	}

	public synchronized boolean addShield(int delta) {
		int n = addProp(shield, delta);
		if (n < 0) {
			return false;
		}
		shield = n;
		commitProp("shield", shield);
		return true;
	}

	public int getVipLevel() {
		return vipLevel;
	}

	/** Sets the VIP level (raised by a paid VIP order) and saves it. */
	public synchronized void setVipLevel(int level) {
		vipLevel = level;
		// Commits the shared editor, so any values staged by earlier saveX(false) calls are
		// written in the same commit.
		editor().putInt("vipLevel", vipLevel);
		done(true);
	}

	// ---------------------------------------------------------------- derived values

	public int getMainDriverLevel() {
		// Gives -1 both when no main driver is chosen (id -1) and when the id is outside
		// roleInfos, which is empty before load.
		return driver_main_id >= 0 && driver_main_id < roleInfos.length ? roleInfos[driver_main_id].level : -1;
	}

	public int getViceDriverLevel() {
		return driver_vice_id >= 0 && driver_vice_id < roleInfos.length ? roleInfos[driver_vice_id].level : -1;
	}

	public boolean isCarUnlocked(int carId) {
		// carId must be a valid index into carInfos, which load sizes from the car table; the
		// first car reads as unlocked by default.
		return carInfos[carId].unlocked != 0;
	}

	/** Epoch ms of the next local midnight. */
	public long getNextDayTime() {
		Calendar c = Calendar.getInstance();
		// Cuts today back to local midnight, then adds a day; add rolls the month and year over,
		// so late on a month's last day the result is the first midnight of the next month.
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		c.add(Calendar.DAY_OF_MONTH, 1);
		return c.getTimeInMillis();
	}

	/** Progress of achievement i, as AchievementFrame counts it for the achievement's type. */
	private int achieveProgress(int i) {
		int pmg = 0;
		// The type picks what is counted. Type 0 gives 1 or 0 for whether stage i, indexed by the
		// achievement's own index, has three stars. Types 1 and 2 count three-star stages. Types 3
		// and 9 count unlocked roles and unlocked cars. Types 4 to 6 read the play counters. Type
		// 7 counts cars at level 2 or more and type 8 roles at level 3 or more. Any other type
		// gives 0.
		switch (AchiConfig.instance().achiDatas.get(i).achiType) {
		case 0:
			pmg = stageInfos[i].star >= 3 ? 1 : 0;
			break;
		case 1:
		case 2:
			for (StageRecord s : stageInfos) {
				if (s.star >= 3) {
					pmg++;
				}
			}
			break;
		case 3:
			for (UnlockRecord r : roleInfos) {
				if (r.unlocked == 1) {
					pmg++;
				}
			}
			break;
		case 4:
			pmg = matchcount;
			break;
		case 5:
			pmg = car_setupcount;
			break;
		case 6:
			pmg = people_setupcount;
			break;
		case 7:
			for (UnlockRecord c : carInfos) {
				if (c.level >= 2) {
					pmg++;
				}
			}
			break;
		case 8:
			for (UnlockRecord r : roleInfos) {
				if (r.level >= 3) {
					pmg++;
				}
			}
			break;
		case 9:
			for (UnlockRecord c : carInfos) {
				if (c.unlocked == 1) {
					pmg++;
				}
			}
			break;
		}
		return pmg;
	}

	/** True when some achievement is reached and its award not yet taken. */
	public boolean achiUnGetable() {
		for (int i = 0; i < AchiConfig.instance().getCount(); i++) {
			// bAchieveID[i] true marks an award already taken: progress 5 against achieveCount 5
			// with the flag false returns true at once.
			if (achieveProgress(i) >= AchiConfig.instance().achiDatas.get(i).achieveCount && !bAchieveID[i]) {
				return true;
			}
		}
		return false;
	}

	/** Sets the best tournament time of a stage when time beats it. */
	public void checkBaiduVsResult(int stage, long time) {
		// Lower is better. stage must index the five-entry array. Only memory changes here; the
		// matching array save writes it.
		if (time < BaiduVsResults[stage]) {
			BaiduVsResults[stage] = time;
		}
	}

	/** The settings' music switch: saves it and stops or restarts the music playing. */
	public synchronized void setMusicEnabled(boolean enabled) {
		// Commits the shared editor, taking any staged values with it, before switching the music.
		music = enabled;
		editor().putBoolean("music", music);
		done(true);
		if (music) {
			MusicManager.resume();
		} else {
			MusicManager.pause();
		}
	}

	// ---------------------------------------------------------------- ranking

	/** Number of local players the player is ranked among. */
	private static final int RANK_OTHERS = 10;

	private int playerHeadId() {
		// With no main driver chosen, the head shown is role 0.
		return driver_main_id >= 0 ? driver_main_id : 0;
	}

	/** Places the player's row in list (sorted by score, best first) and numbers the ranks. */
	private void placePlayer(ArrayList<RankOtherInfo> list) {
		int index = 0;
		// Skips only rows with strictly higher scores, so the player goes ahead of equal scores:
		// with scores 9000, 5000, 5000 and the player's 5000, the player lands at index 1, rank 2.
		while (index < list.size() && list.get(index).score > score) {
			index++;
		}
		list.add(index, new RankOtherInfo(0, name, score, playerHeadId()));
		for (int i = 0; i < list.size(); i++) {
			// Renumbers every row 1 to n after the insert, overwriting the 0 each row was created
			// with.
			list.get(i).rank = i + 1;
		}
		rank = index + 1;
		rankIndex = index;
		rankOtherInfos = list;
	}

	/**
	 * Local ranking: the player among fixed local players whose names come from the name table.
	 */
	public synchronized ArrayList<RankOtherInfo> getRankInfo(boolean save) {
		ArrayList<RankOtherInfo> list = new ArrayList<RankOtherInfo>();
		NameConfig names = NameConfig.instance();
		// The name table must not be empty, since its size is used as a modulus below.
		int n = names.nameInfos.size();
		int heads = Math.max(1, RoleConfig.instance().getCount());
		for (int i = 0; i < RANK_OTHERS; i++) {
			// Each name joins the first name of entry i with the last name of entry (i * 7 + 3)
			// mod n, so the names are fixed for a given table: i = 1 with n = 20 pairs entry 1
			// with entry 10.
			String other = names.nameInfos.get(i % n).firstName + names.nameInfos.get((i * 7 + 3) % n).lastName;
			// Scores fall by 4500 per row, from 42500 at i = 0 to 2000 at i = 9, which gives the
			// best-first order placePlayer needs. heads is at least 1, so the modulus is never
			// zero.
			list.add(new RankOtherInfo(0, other, 2000 + 4500 * (RANK_OTHERS - 1 - i), i % heads));
		}
		placePlayer(list);
		// With save false the rank values are only staged and wait for a later commit.
		saveRankInfo(save);
		return rankOtherInfos;
	}

	/**
	 * Reads the server's ranking reply: {"rank": the player's rank, "top": [{"rank", "name",
	 * "score", "headId"}, ...]}. Returns the list, or null when the reply is missing or bad; the
	 * local ranking is then filled in instead.
	 */
	public synchronized ArrayList<RankOtherInfo> getTopRankFromJsonstr(String json) {
		try {
			JSONObject root = new JSONObject(json);
			JSONArray top = root.getJSONArray("top");
			int myRank = root.getInt("rank");
			ArrayList<RankOtherInfo> list = new ArrayList<RankOtherInfo>();
			int index = -1;
			for (int i = 0; i < top.length(); i++) {
				JSONObject o = top.getJSONObject(i);
				// headId is optional and defaults to 0; rank, name and score are required, and if
				// any is missing the exception sends control to the fallback.
				RankOtherInfo info = new RankOtherInfo(o.getInt("rank"), o.getString("name"), o.getInt("score"),
						o.optInt("headId", 0));
				if (info.rank == myRank) {
					index = i;
				}
				list.add(info);
			}
			// When the player's rank is not among the top rows, the player's own row is appended
			// last with the server's rank.
			if (index < 0) {
				list.add(new RankOtherInfo(myRank, name, score, playerHeadId()));
				index = list.size() - 1;
			}
			rank = myRank;
			rankIndex = index;
			rankOtherInfos = list;
			return list;
		} catch (Exception e) {
			// Any failure builds the local ranking instead and stages its rank values without
			// committing. Null tells the caller the reply was unusable, even though rankOtherInfos
			// now holds the local list.
			getRankInfo(false);
			return null;
		}
	}

	/**
	 * Posts the player's name and score to the ranking URL (string resource rank_url) off the UI
	 * thread; handler then gets a message 0x1008 whose data "rankInfo" holds the reply, or null.
	 */
	public void sendHttpRank(final Handler handler) {
		// Copied on the calling thread, so the request carries the values as of this call, not
		// whatever the fields hold when the thread runs.
		final String postName = name;
		final int postScore = score;
		final int postHead = playerHeadId();
		new Thread() {
			@Override
			public void run() {
				String reply = null;
				try {
					Context c = Utils.getAppContext();
					// The URL is looked up by resource name at run time.
					String url = c.getString(Utils.getResourceID("R.string.rank_url"));
					String body = "name=" + URLEncoder.encode(postName, "UTF-8") + "&score=" + postScore + "&headId="
							+ postHead;
					HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
					conn.setConnectTimeout(10000);
					conn.setReadTimeout(10000);
					conn.setDoOutput(true);
					conn.setRequestMethod("POST");
					conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
					OutputStream out = conn.getOutputStream();
					out.write(body.getBytes("UTF-8"));
					out.close();
					// Any status other than 200 leaves reply null, the same as a network failure.
					if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
						reply = ConfigUtils.getString(conn.getInputStream());
					}
					conn.disconnect();
				} catch (Exception e) {
					reply = null;
				}
				// Sent in every case, so the handler hears back exactly once per call; the message
				// is handled on the handler's own thread.
				Message msg = handler.obtainMessage();
				msg.what = MSG_RANK;
				Bundle data = new Bundle();
				data.putString("rankInfo", reply);
				msg.setData(data);
				handler.sendMessage(msg);
			}
		}.start();
	}

	// ---------------------------------------------------------------- saves

	/** Gold, and the gold race tickets that are refilled before it is saved. */
	public synchronized UserDataNew saveGoldNum(boolean commit) {
		editor().putInt("gold", gold).putInt("goldTicketNum", goldTicketNum);
		// Returning this lets saves chain: saveMissle(false).saveRacing(true) writes both keys in
		// one commit.
		return done(commit);
	}

	public synchronized UserDataNew saveMissle(boolean commit) {
		editor().putInt("missle", missle);
		return done(commit);
	}

	public synchronized UserDataNew saveRacing(boolean commit) {
		editor().putInt("racing", racing);
		return done(commit);
	}

	public synchronized UserDataNew saveShield(boolean commit) {
		editor().putInt("shield", shield);
		return done(commit);
	}

	public synchronized UserDataNew saveStageInfo(boolean commit, int stage) {
		// stage must be an index into stageInfos; its three fields are staged together.
		editor().putInt("stage_star_" + stage, stageInfos[stage].star)
				.putInt("stage_score_" + stage, stageInfos[stage].score)
				.putInt("stage_time_" + stage, stageInfos[stage].time);
		return done(commit);
	}

	public synchronized UserDataNew saveProgress(boolean commit) {
		editor().putInt("progress", progress);
		return done(commit);
	}

	public synchronized UserDataNew saveRankInfo(boolean commit) {
		editor().putInt("score", score).putInt("rank", rank).putInt("rankIndex", rankIndex);
		return done(commit);
	}

	public synchronized UserDataNew saveGoldTicketNum(boolean commit) {
		editor().putInt("goldTicketNum", goldTicketNum);
		return done(commit);
	}

	public synchronized UserDataNew saveGoldTicketTime(boolean commit) {
		editor().putLong("goldTicketTime", goldTicketTime);
		return done(commit);
	}

	public synchronized UserDataNew saveCarIndex(boolean commit) {
		editor().putInt("carIndex", carIndex);
		return done(commit);
	}

	public synchronized UserDataNew saveCarInfo(boolean commit) {
		for (int i = 0; i < carInfos.length; i++) {
			// Each car is staged without committing, and the single done below commits them all at
			// once when commit is true.
			saveCarInfo(false, i);
		}
		return done(commit);
	}

	public synchronized UserDataNew saveCarInfo(boolean commit, int car) {
		editor().putInt("car_unlocked_" + car, carInfos[car].unlocked).putInt("car_level_" + car, carInfos[car].level);
		return done(commit);
	}

	public synchronized UserDataNew saveUpdateCar(boolean commit) {
		editor().putBoolean("bUpdateCar", bUpdateCar);
		return done(commit);
	}

	public synchronized UserDataNew saveCarSetUpCount(boolean commit) {
		editor().putInt("car_setupcount", car_setupcount);
		return done(commit);
	}

	public synchronized UserDataNew savePeopleSetUpCount(boolean commit) {
		editor().putInt("people_setupcount", people_setupcount);
		return done(commit);
	}

	public synchronized UserDataNew saveRoleInfo(boolean commit) {
		for (int i = 0; i < roleInfos.length; i++) {
			saveRoleInfo(false, i);
		}
		return done(commit);
	}

	public synchronized UserDataNew saveRoleInfo(boolean commit, int role) {
		editor().putInt("role_unlocked_" + role, roleInfos[role].unlocked).putInt("role_level_" + role,
				roleInfos[role].level);
		return done(commit);
	}

	public synchronized UserDataNew saveRoleCard(boolean commit) {
		editor().putInt("rolesCard", rolesCard);
		return done(commit);
	}

	public synchronized UserDataNew saveDiverMainID(boolean commit) {
		editor().putInt("driver_main_id", driver_main_id);
		return done(commit);
	}

	public synchronized UserDataNew saveDiverViceID(boolean commit) {
		editor().putInt("driver_vice_id", driver_vice_id);
		return done(commit);
	}

	public synchronized UserDataNew saveGuide(boolean commit) {
		for (int i = 0; i < guides.length; i++) {
			// editor() returns the same pending editor on every pass, so all entries land in one
			// commit.
			editor().putInt("guide_" + i, guides[i]);
		}
		return done(commit);
	}

	public synchronized UserDataNew saveIndianaGuide(boolean commit) {
		for (int i = 0; i < indiana_guides.length; i++) {
			editor().putInt("indiana_guide_" + i, indiana_guides[i]);
		}
		return done(commit);
	}

	public synchronized UserDataNew saveIndianaTime(boolean commit) {
		editor().putLong("indianaTime", indianaTime);
		return done(commit);
	}

	public synchronized UserDataNew saveIndianaOneNum(boolean commit) {
		editor().putInt("indianaOneNum", indianaOneNum);
		return done(commit);
	}

	public synchronized UserDataNew saveIndianaFourNum(boolean commit) {
		editor().putInt("indianaFourNum", indianaFourNum);
		return done(commit);
	}

	public synchronized UserDataNew saveIndianaFreeNum(boolean commit) {
		editor().putInt("indianaFreeNum", indianaFreeNum);
		return done(commit);
	}

	public synchronized UserDataNew saveDays(boolean commit) {
		editor().putLong("days", days);
		return done(commit);
	}

	public synchronized UserDataNew saveLoginDays(boolean commit) {
		editor().putInt("loginDays", loginDays);
		return done(commit);
	}

	public synchronized UserDataNew saveGetVIPDailyTime(boolean commit) {
		editor().putLong("getVIPdailyTime", getVIPdailyTime);
		return done(commit);
	}

	public synchronized UserDataNew saveMatchCount(boolean commit) {
		editor().putInt("matchcount", matchcount);
		return done(commit);
	}

	public synchronized UserDataNew saveFirstStageShowCarGift(boolean commit) {
		editor().putBoolean("bFirstStageShowCarGift", bFirstStageShowCarGift);
		return done(commit);
	}

	public synchronized UserDataNew saveCarAwardID(boolean commit) {
		editor().putInt("carAwardID", carAwardID);
		return done(commit);
	}

	public synchronized UserDataNew saveTeachShield(boolean commit) {
		editor().putBoolean("beshield", beshield);
		return done(commit);
	}

	public synchronized UserDataNew saveTouchCar(boolean commit) {
		editor().putBoolean("bFirstTouchCar", bFirstTouchCar);
		return done(commit);
	}

	public synchronized UserDataNew saveUserName(boolean commit) {
		editor().putString("name", name);
		return done(commit);
	}

	public synchronized UserDataNew savebAchieve(boolean commit, int id) {
		// id must index bAchieveID, which load sizes from the achievement table.
		editor().putBoolean("achieve_" + id, bAchieveID[id]);
		return done(commit);
	}

	public synchronized UserDataNew savePlayerGift(boolean commit) {
		editor().putBoolean("playerGift", playerGift);
		return done(commit);
	}

	public synchronized UserDataNew saveTvGift(boolean commit) {
		editor().putBoolean("TvGift", TvGift);
		return done(commit);
	}

	public synchronized UserDataNew saveMiGift(boolean commit) {
		editor().putBoolean("MiGift", MiGift);
		return done(commit);
	}

	public synchronized UserDataNew saveBaiduItemGift(boolean commit) {
		editor().putBoolean("baidu_item", baidu_item);
		return done(commit);
	}

	public synchronized UserDataNew saveBaiduScore(boolean commit) {
		editor().putInt("baiduScore", baiduScore);
		return done(commit);
	}

	/** The tournament best times. */
	public synchronized UserDataNew saveBaiduVsResult(boolean commit) {
		for (int i = 0; i < BaiduVsResults.length; i++) {
			// Writes all five best times, including untouched ones still at the no-result value.
			editor().putLong("baiduVsResult_" + i, BaiduVsResults[i]);
		}
		return done(commit);
	}

	/** The last tournament stage score. */
	public synchronized UserDataNew saveBaiduVsResult1(boolean commit) {
		// Stored under its own key, separate from the per-stage best times.
		editor().putInt("baiduStageScore", baiduStageScore);
		return done(commit);
	}
}
