package com.gartaren.villagercheckers.checkers;

import java.util.ArrayList;
import java.util.List;

/**
 * Legal-move generation. Captures are generated exhaustively: every path a piece can
 * follow by successive jumps is one move, and a man that reaches the crown row during
 * a chain stops there.
 */
final class MoveGenerator {
	/**
	 * A capture path holds its start square plus up to 11 landing squares.
	 */
	private static final int MAX_HOPS = 12; // room for the squares of one capture path

	private MoveGenerator() {
	}

	static Move[] legal(Board b) {
		List<Move> moves = new ArrayList<>();
		// Captures come first so that mandatory play can decide whether quiet moves are added.
		captures(b, b.side, moves);
		// Quiet moves are legal when there is no capture, or when captures are optional.
		if (moves.isEmpty() || !b.captureRule().compels()) {
			quiet(b, b.side, moves);
		}
		return moves.toArray(Move.NONE);
	}

	/**
	 * Short-circuits at the first reachable jump.
	 */
	static boolean hasCapture(Board b, int color) {
		// Only a first jump from each piece is checked, which is enough to know a capture exists.
		for (int sq = 0; sq < 32; sq++) {
			int p = b.squares[sq];

			if (p != 0 && Integer.signum(p) == color && canJumpFrom(b, sq, p, color, 0)) {
				return true;
			}
		}

		return false;
	}

	// -- captures ----------------------------------------------------------

	private static void captures(Board b, int color, List<Move> out) {
		// One scratch path is reused for every piece and branch; finish() copies out each
		// completed prefix.
		int[] path = new int[MAX_HOPS];

		for (int sq = 0; sq < 32; sq++) {
			int p = b.squares[sq];

			if (p == 0 || Integer.signum(p) != color) continue;

			path[0] = sq;
			extend(b, color, sq, Math.abs(p) == Board.KING, 0, 1, path, out);
		}
	}

	private static void extend(Board b, int color, int from, boolean king, int captured,
							   int plen, int[] path, List<Move> out) {
		// Jumped pieces stay on the board while a chain is searched, so they still block landing
		// squares until the move is made.
		boolean extended = false;

		for (int dir : king ? Sq.allDirs() : Sq.forwardDirs(color)) {
			int mid = Sq.step(from, dir);

			if (mid < 0 || (captured & (1 << mid)) != 0) continue; // off the board, or already jumped in this chain

			int piece = b.squares[mid];

			if (piece == 0 || Integer.signum(piece) == color) continue;

			int to = Sq.step(mid, dir);

			// The starting square counts as empty once the piece has left it.
			if (to < 0 || (b.squares[to] != 0 && to != path[0])) continue;

			extended = true;
			path[plen] = to;

			boolean promotes = !king && Sq.isCrownRow(to, color);

			if (promotes) {
				// Promotion ends the move.
				out.add(finish(path, plen + 1, captured | (1 << mid), true));
			} else {
				extend(b, color, to, king, captured | (1 << mid), plen + 1, path, out);
			}
		}

		// A branch is recorded only at its end, and only if it took something; a piece with no
		// jump adds nothing.
		if (!extended && captured != 0) {
			out.add(finish(path, plen, captured, false));
		}
	}

	// -- quiet moves -------------------------------------------------------

	private static void quiet(Board b, int color, List<Move> out) {
		for (int sq = 0; sq < 32; sq++) {
			int p = b.squares[sq];

			if (p == 0 || Integer.signum(p) != color) continue;

			boolean king = Math.abs(p) == Board.KING;

			for (int dir : king ? Sq.allDirs() : Sq.forwardDirs(color)) {
				int to = Sq.step(sq, dir);

				if (to >= 0 && b.squares[to] == 0) {
					out.add(new Move(new int[] {sq, to}, 0,
						!king && Sq.isCrownRow(to, color)));
				}
			}
		}
	}

	// -- shared ------------------------------------------------------------

	private static Move finish(int[] path, int plen, int capturedMask, boolean promotes) {
		int[] trimmed = new int[plen];
		System.arraycopy(path, 0, trimmed, 0, plen);
		return new Move(trimmed, capturedMask, promotes);
	}

	private static boolean canJumpFrom(Board b, int sq, int piece, int color, int captured) {
		boolean king = Math.abs(piece) == Board.KING;

		for (int dir : king ? Sq.allDirs() : Sq.forwardDirs(color)) {
			int mid = Sq.step(sq, dir);

			if (mid < 0 || (captured & (1 << mid)) != 0) continue;

			int piece2 = b.squares[mid];

			if (piece2 == 0 || Integer.signum(piece2) == color) continue;

			int to = Sq.step(mid, dir);

			if (to >= 0 && b.squares[to] == 0) return true;
		}

		return false;
	}

}
