package com.gartaren.villagercheckers.checkers;

import java.util.Arrays;
import java.util.Random;

/**
 * A checkers position on the 32 playable squares of an 8×8 board, with the side to
 * move, the move counters and a Zobrist hash.
 *
 * <p>Mutable: make/unmake is how a search walks the tree, and the hash history kept
 * along the way serves repetition detection.
 */
public final class Board {
	public static final int MAN = 1;
	public static final int KING = 2;
	public static final int RED = 1;
	public static final int WHITE = -1;

	/** Draughts' forty-move rule, in plies. */
	public static final int FORTY_MOVE_PLIES = 80;

	/** zobrist[piece][square]; piece index: 0 red man, 1 red king, 2 white man, 3 white king. */
	private static final long[][] ZPIECE = new long[4][32];
	/**
	 * The seed is fixed, so the keys, and with them every hash, are the same on every run.
	 */
	private static final long ZSIDE;

	static {
		Random rng = new Random(14531089L);

		for (long[] table : ZPIECE) {
			for (int i = 0; i < table.length; i++) {
				table[i] = rng.nextLong();
			}
		}

		ZSIDE = rng.nextLong();
	}

	/**
	 * 0 = empty, else colour times {@link #MAN} or {@link #KING}; see {@link #pieceAt}.
	 */
	final int[] squares = new int[32];

	CaptureRule captureRule = CaptureRule.MANDATORY;

	int side;
	int halfmove;
	int fullmove = 1;
	long zobrist;

	/**
	 * ply indexes the undo arrays; hashHistory[0..ply] holds the seeded hash and then the hash
	 * after each applied move.
	 */
	private int ply;
	private int[] undoCapturedMask = new int[64];
	private int[] undoCapturedKings = new int[64];
	private int[] undoHalfmove = new int[64];
	private long[] hashHistory = new long[64];

	private Board() {
		side = RED;
	}

	public static Board startpos() {
		return startpos(CaptureRule.MANDATORY);
	}

	public static Board startpos(CaptureRule captureRule) {
		var board = new Board();
		board.captureRule = captureRule;

		// Red men fill indices 0 to 11 and white men 20 to 31, leaving eight empty squares between
		// them.
		for (int sq = 0; sq < 12; sq++) {
			board.squares[sq] = RED * MAN;
		}

		for (int sq = 20; sq < 32; sq++) {
			board.squares[sq] = WHITE * MAN;
		}

		board.rehash();
		board.seedHistory();
		return board;
	}

	public static Board fromFen(String fen) {
		return fromFen(fen, CaptureRule.MANDATORY);
	}

	public static Board fromFen(String fen, CaptureRule captureRule) {
		var board = new Board();
		board.captureRule = captureRule;
		return Fen.parse(fen, board);
	}

	public CaptureRule captureRule() {
		return captureRule;
	}

	public String toFen() {
		return Fen.render(this);
	}

	public Board copy() {
		var other = new Board();
		System.arraycopy(squares, 0, other.squares, 0, 32);
		other.captureRule = this.captureRule;

		other.side = side;
		other.halfmove = halfmove;
		other.fullmove = fullmove;
		other.zobrist = zobrist;

		// Histories are copied, not shared, so make/unmake on the copy leaves this board
		// untouched.
		other.hashHistory = Arrays.copyOf(hashHistory, hashHistory.length);
		other.ply = ply;
		other.undoCapturedMask = Arrays.copyOf(undoCapturedMask, undoCapturedMask.length);
		other.undoCapturedKings = Arrays.copyOf(undoCapturedKings, undoCapturedKings.length);
		other.undoHalfmove = Arrays.copyOf(undoHalfmove, undoHalfmove.length);
		return other;
	}

	/**
	 * Colour-signed occupant of a square ({@code 0} = empty).
	 */
	public int pieceAt(int sq) {
		return squares[sq];
	}

	public int sideToMove() {
		return side;
	}

	public int halfmoveClock() {
		return halfmove;
	}

	public long hash() {
		return zobrist;
	}

	public Move[] legalMoves() {
		return MoveGenerator.legal(this);
	}

	public boolean captureAvailable() {
		return MoveGenerator.hasCapture(this, side);
	}

	/**
	 * Applies {@code m}, which must be legal in this position.
	 */
	public void makeMove(Move m) {
		// ply + 1 because this move's hash is stored at hashHistory[ply + 1].
		ensureCapacity(ply + 1);
		undoCapturedMask[ply] = m.capturedMask();
		undoHalfmove[ply] = halfmove;

		int mover = squares[m.from()];
		set(m.from(), 0);

		// Squares whose captured piece was a king, so unmakeMove can restore the right rank.
		int capKings = 0;

		for (int mask = m.capturedMask(); mask != 0; mask &= mask - 1) {
			int sq = Integer.numberOfTrailingZeros(mask);

			if (Math.abs(squares[sq]) == KING) {
				capKings |= 1 << sq;
			}

			set(sq, 0);
		}

		undoCapturedKings[ply] = capKings;
		// A promoting move lands as a king.
		set(m.to(), m.promotes() ? KING * side : mover);
		// Any capture or man move resets the clock; only quiet king moves count, so 80 of them in
		// a row reach the forty-move draw.
		halfmove = (m.capturedMask() != 0 || Math.abs(mover) == MAN) ? 0 : halfmove + 1;
		// Red moves first, so the move number advances after white's move.
		if (side == WHITE) fullmove++;
		side = -side;
		zobrist ^= ZSIDE;
		ply++;
		hashHistory[ply] = zobrist;
	}

	/**
	 * Reverts {@code m}, which must be the most recent {@link #makeMove}.
	 */
	public void unmakeMove(Move m) {
		ply--;
		side = -side;
		zobrist ^= ZSIDE;

		// side holds the mover again here; this undoes the increment made after a white move.
		if (side == WHITE) fullmove--;

		halfmove = undoHalfmove[ply];
		int mover = squares[m.to()];
		set(m.to(), 0);
		// A promoted piece reverts to a man.
		set(m.from(), m.promotes() ? MAN * side : mover);

		int capKings = undoCapturedKings[ply];

		// Captured pieces belong to the opponent of the restored side.
		for (int mask = undoCapturedMask[ply]; mask != 0; mask &= mask - 1) {
			int sq = Integer.numberOfTrailingZeros(mask);

			set(sq, ((capKings >>> sq) & 1) != 0 ? KING * -side : MAN * -side);
		}
	}

	public GameStatus status() {
		// Having no legal moves is checked first, so it loses even when a draw rule would also
		// hold.
		if (legalMoves().length == 0)
			return (side == RED) ? GameStatus.WIN_WHITE : GameStatus.WIN_RED;

		if (halfmove >= FORTY_MOVE_PLIES)
			return GameStatus.DRAW_FORTY_MOVE;

		if (isRepetition()) {
			return GameStatus.DRAW_REPETITION;
		}

		return GameStatus.ONGOING;
	}

	private boolean isRepetition() {
		// The current position counts once; two earlier matches make three.
		int repeats = 1;
		// Only positions since the last capture or man move can repeat, and only every
		// second ply has the same side to move.
		int earliest = ply - halfmove;

		// earliest can fall below 0 after a FEN with a nonzero clock, since the history starts at
		// that position.
		for (int i = ply - 2; i >= earliest && i >= 0; i -= 2) {
			if (hashHistory[i] == zobrist && ++repeats >= 3) {
				return true;
			}
		}

		return false;
	}

	/**
	 * Number of pieces on the board, both sides together.
	 */
	public int pieceCount() {
		int count = 0;

		for (int v : squares) {
			if (v != 0) {
				count++;
			}
		}

		return count;
	}

	public boolean isDrawByRule() {
		return halfmove >= FORTY_MOVE_PLIES || isRepetition();
	}

	/**
	 * Every square write goes through here so the hash stays in step with the board.
	 */
	private void set(int sq, int value) {
		int old = squares[sq];

		if (old != 0) {
			zobrist ^= ZPIECE[slot(old)][sq];
		}

		squares[sq] = value;

		if (value != 0) {
			zobrist ^= ZPIECE[slot(value)][sq];
		}
	}

	// Red 0, white 2; plus 1 for a king.
	private static int slot(int piece) {
		return (piece > 0 ? 0 : 2) + (Math.abs(piece) == KING ? 1 : 0);
	}

	void seedHistory() {
		ply = 0;
		hashHistory[0] = zobrist;
	}

	void rehash() {
		zobrist = 0;

		for (int sq = 0; sq < 32; sq++) {
			if (squares[sq] != 0) {
				zobrist ^= ZPIECE[slot(squares[sq])][sq];
			}
		}

		if (side == WHITE) {
			zobrist ^= ZSIDE;
		}
	}

	/**
	 * All four arrays grow together to twice the need, e.g. ply 63 needs 64 and gets 128.
	 */
	private void ensureCapacity(int needed) {
		if (needed < undoCapturedMask.length)
			return;

		int size = needed * 2;
		undoCapturedMask = Arrays.copyOf(undoCapturedMask, size);
		undoCapturedKings = Arrays.copyOf(undoCapturedKings, size);
		undoHalfmove = Arrays.copyOf(undoHalfmove, size);
		hashHistory = Arrays.copyOf(hashHistory, size);
	}
}
