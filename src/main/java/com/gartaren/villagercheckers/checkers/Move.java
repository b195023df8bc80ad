package com.gartaren.villagercheckers.checkers;

import java.util.Arrays;

/**
 * A move. A quiet slide has a two-square {@code path}; a capture the full visited path
 * of board squares. A jump chain is one atomic move: {@code capturedMask} removes every
 * jumped piece once the whole path completes, and {@code promotes} is set only when the
 * move ends on the crown row.
 */
public record Move(int[] path, int capturedMask, boolean promotes) {
	/**
	 * Shared empty array, also passed to toArray as the type.
	 */
	public static final Move[] NONE = new Move[0];

	public int from() {
		return path[0];
	}

	public int to() {
		return path[path.length - 1];
	}

	public boolean isJump() {
		return capturedMask != 0;
	}

	/**
	 * How many pieces this move takes (one per hop).
	 */
	public int captureCount() {
		return Integer.bitCount(capturedMask);
	}

	@Override
	public boolean equals(Object o) {
		// Paths are compared by content; a record's default equals would compare the array
		// references.
		return o instanceof Move m
			&& Arrays.equals(path, m.path)
			&& capturedMask == m.capturedMask
			&& promotes == m.promotes;
	}

	@Override
	public int hashCode() {
		// Leaves out promotes; moves equal by equals still hash alike.
		return Arrays.hashCode(path) * 31 + capturedMask;
	}

	@Override
	public String toString() {
		return Notation.of(this);
	}
}
