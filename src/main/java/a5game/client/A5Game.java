package a5game.client;

/**
 * The game that owns the current state; Common keeps it (Common.setGame).
 */
public interface A5Game {
	void changeGamestate(A5GameState gamestate);

	void gotoGamestate(A5GameState gamestate);

	void setGameState(A5GameState gamestate);
}
