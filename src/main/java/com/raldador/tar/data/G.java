package com.raldador.tar.data;

/**
 * Game constants.
 */
public final class G {

	/** Design resolution, the same as UI's. */
	public static final int DEFAULT_SCREEN_WIDTH = UI.SCREEN_WIDTH_DEFAULT;
	/**
	 * Both sizes come from UI, so the design size is set in one place; change it there.
	 */
	public static final int DEFAULT_SCREEN_HEIGHT = UI.SCREEN_HEIGHT_DEFAULT;

	/** Gold price of one prop by prop id: 1 nitro, 2 missile, 5 shield. */
	public static final int[] PROP_PRICE = { 0, 300, 500, 0, 0, 400 };

	/** Start grid: distance along the road and lateral factor of the half width; row 0 is the player. */
	public static final float[][] CAR_START_POS = {
		{ 10f, 0f }, { 16f, -0.5f }, { 16f, 0.5f }, { 22f, 0f },
		{ 28f, -0.5f }, { 28f, 0.5f }, { 34f, 0f }, { 40f, 0f } };

	/** Drift length needed for each drift title. */
	public static final float[] GAME_DRIFT_AWARD_DIST = { 70f, 140f, 210f };
}
