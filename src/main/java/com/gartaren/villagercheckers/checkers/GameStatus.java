package com.gartaren.villagercheckers.checkers;

/**
 * State of the game: in progress or a terminal result. The forty-move rule and
 * repetition are the only draw causes, and a side with no moves loses regardless of
 * material.
 */
public enum GameStatus {
	ONGOING,
	WIN_RED, WIN_WHITE,
	DRAW_FORTY_MOVE, DRAW_REPETITION;

	/**
	 * Every value except ONGOING is a final result.
	 */
	public boolean isOver() {
		return this != ONGOING;
	}
}
