package com.gartaren.villagercheckers.checkers;

/**
 * Whether an available capture must be taken. Either way, a jump chain is a single
 * move and is played to the end once started.
 */
public enum CaptureRule {
	/**
	 * A capture is taken if one is available — real English draughts, and the default.
	 * The player still chooses which jump to make, and with which piece.
	 */
	MANDATORY,

	/**
	 * A capture may be declined in favour of a quiet move. A house rule.
	 */
	OPTIONAL;

	/**
	 * When false, MoveGenerator offers quiet moves even while a capture exists.
	 */
	public boolean compels() {
		return this == MANDATORY;
	}
}
