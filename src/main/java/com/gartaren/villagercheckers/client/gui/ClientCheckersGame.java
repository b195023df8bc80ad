package com.gartaren.villagercheckers.client.gui;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.CaptureRule;
import com.gartaren.villagercheckers.checkers.Move;
import com.gartaren.villagercheckers.checkers.MovePlayback;
import com.gartaren.villagercheckers.checkers.Notation;
import com.gartaren.villagercheckers.checkers.TurnEntry;
import com.gartaren.villagercheckers.net.CheckersOpenS2C;
import com.gartaren.villagercheckers.net.CheckersOutcome;
import com.gartaren.villagercheckers.net.CheckersStateS2C;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.world.entity.LivingEntity;

/**
 * Client-side match state. Wraps TWO boards: the <em>logical</em> rules board
 * (advances the instant a move is made, validates local clicks) and the
 * <em>visible</em> board (advances only when an animation finishes), so the
 * render layer can play a hop without the logical board and the truth ever
 * diverging. The visible board plus the live animation is what {@code render}
 * paints.
 */
public final class ClientCheckersGame {

	/** Sound cue fired by a hop this frame. */
	public enum MoveSound { NONE, SLIDE, JUMP }

	public final int gameId;
	public final String villagerName;
	public final int villagerLevel;
	/** The villager entity of this game; null if not resolvable client-side. */
	public final LivingEntity villagerEntity;

	/** Rules truth, advanced the instant a move is made. */
	public Board board;
	public CheckersOutcome outcome = CheckersOutcome.ONGOING;
	public boolean playerToMove = true;
	public List<Integer> lastPath = List.of();
	/** Notation of every move made so far, parity-tagged: even = the player (Red), odd = the villager (White). */
	public final List<String> history = new ArrayList<>();

	private final CaptureRule captureRule;
	/** Pending hop animations (the server's and our own), played in order. */
	private final Deque<Animation> animations = new ArrayDeque<>();
	/** What is drawn: the board as of the last finished animation. */
	private Board visible;

	public ClientCheckersGame(CheckersOpenS2C payload) {
		this.gameId = payload.gameId();
		this.villagerName = payload.villagerName();
		this.villagerLevel = payload.villagerLevel();
		this.captureRule = payload.mandatoryCapture() ? CaptureRule.MANDATORY : CaptureRule.OPTIONAL;
		this.board = Board.fromFen(payload.fen(), captureRule);
		this.visible = Board.fromFen(payload.fen(), captureRule);
		this.turn = new TurnEntry(board);
		net.minecraft.world.entity.Entity e = Minecraft.getInstance().level != null
				? Minecraft.getInstance().level.getEntity(payload.villagerEntityId()) : null;
		this.villagerEntity = e instanceof LivingEntity living ? living : null;
	}

	/** Applies an authoritative state update from the server, animating the villager's reply. */
	public void applyServerState(CheckersStateS2C s) {
		if (!s.lastPath().isEmpty()) {
			// Must run before board is replaced below: the path is matched against the legal moves
			// of the position the reply was played from, and null means it is not one of them.
			Move server = findByPath(s.lastPath());
			// Avoid echo: we already animated our own move, so only animate a foreign one.
			if (server != null && history.size() % 2 == 1) {
				history.add(Notation.of(server));
				animations.add(new Animation(server, false));
			}
		}
		// Trust the server's FEN as the rules truth (it authoritatively played the reply).
		this.board = Board.fromFen(s.fen(), captureRule);
		this.turn = new TurnEntry(board);
		this.outcome = s.outcome();
		// Never hand the player the move once the game is over, whatever the server's flag says.
		this.playerToMove = s.playerToMove() && !outcome.isOver();
		this.lastPath = s.lastPath();
		// Only resync when idle; with animations queued, tick resyncs after the last one finishes
		// so the visible board is not jumped ahead mid-hop.
		if (animations.isEmpty()) syncVisible();
	}

	/** Play our own move: advance the logical board now, queue its animation. */
	public void applyLocalMove(Move m) {
		history.add(Notation.of(m));
		// The logical board moves now; the visible board catches up only when this animation
		// finishes in tick.
		board.makeMove(m);
		this.playerToMove = false;
		this.lastPath = boxed(m.path());
		// Drops the capture chain being authored so no half-built chain outlives the move.
		clearJump();
		animations.add(new Animation(m, true));
	}

	/** Advance the in-flight animation; returns the hop cue that fired this frame. */
	public MoveSound tick() {
		Animation a = animations.peek();
		if (a == null) return MoveSound.NONE;
		long now = System.currentTimeMillis();
		// Time starts on the first tick this animation is at the head, so time spent queued behind
		// another does not eat into its playback.
		if (a.startMs < 0) a.startMs = now;
		a.elapsedMs = now - a.startMs;
		MoveSound sfx = MoveSound.NONE;
		// Fire per-hop cues so every hop, including mid-chain, has a sound.
		long[] cues = a.playback.soundCues();
		// At most one cue fires per tick; if a frame skips past several cue times, the rest fire
		// on the following ticks.
		if (a.cuesPlayed < cues.length && a.elapsedMs >= cues[a.cuesPlayed]) {
			a.cuesPlayed++;
			sfx = a.playback.move().isJump() ? MoveSound.JUMP : MoveSound.SLIDE;
		}
		// Waits for every cue as well as the end time, so a long frame cannot drop the final hop's
		// sound.
		if (a.playback.finished(a.elapsedMs) && a.cuesPlayed == cues.length) {
			// The visible board advances one move per finished animation.
			visible.makeMove(a.playback.move());
			animations.poll();
			// The final resync copies the logical board, so the visible board ends on the server's
			// position rather than on replayed moves.
			if (animations.isEmpty()) syncVisible();
		}
		return sfx;
	}

	public Board visibleBoard() { return visible; }
	public boolean animating() { return !animations.isEmpty(); }
	public boolean interactive() { return playerToMove && !outcome.isOver() && !animating(); }

	// ---- in-flight hop (UI only — never part of the authority or FEN) ----

	/** Whether the animation in flight is the villager's move. */
	public boolean villagerMoving() {
		Animation a = animations.peek();
		return a != null && !a.playersMove;
	}

	/** Square the airborne piece is not painted on: its source square, for the whole flight; -1 when idle. */
	public int airborneSquare() { Animation a = animations.peek(); return a == null ? -1 : a.playback.move().from(); }

	/** Source / landing square of the hop in progress, or -1 when idle. */
	public int movingFrom() { Animation a = animations.peek(); return a == null ? -1 : a.playback.hopFrom(a.elapsedMs); }
	public int movingTo() { Animation a = animations.peek(); return a == null ? -1 : a.playback.hopTo(a.elapsedMs); }
	/** 0..1 progress along the current hop, 0 when idle. */
	public float movingProgress() { Animation a = animations.peek(); return a == null ? 0f : a.playback.hopProgress(a.elapsedMs); }
	/** Lift of the airborne piece, 0 when idle. */
	public float movingLift() { Animation a = animations.peek(); return a == null ? 0f : a.playback.lift(a.elapsedMs); }
	/** Opacity of a piece being captured; 1 when idle. */
	public float animationAlpha(int sq) { Animation a = animations.peek(); return a == null ? 1f : a.playback.capturedAlpha(sq, a.elapsedMs); }
	/** Squares of the in-flight chain traversed so far, or the last move's path when idle. */
	public List<Integer> highlightPath() { Animation a = animations.peek(); return a == null ? lastPath : a.playback.traversed(a.elapsedMs); }

	/**
	 * Only true while input is accepted, since captureAvailable requires interactive().
	 */
	public boolean captureForced() { return captureRule.compels() && captureAvailable(); }
	public boolean captureAvailable() { return interactive() && board.captureAvailable(); }

	/**
	 * Squares whose piece could capture right now: all of them, not just the
	 * selected piece's, because the rule applies board-wide. Empty when no
	 * capture is legal.
	 */
	public List<Integer> piecesWithCaptures() {
		List<Integer> out = new ArrayList<>();
		if (!captureAvailable()) return out;
		// A piece with several capture routes is listed once.
		for (Move m : board.legalMoves()) if (m.isJump() && !out.contains(m.from())) out.add(m.from());
		return out;
	}

	// ---- capture chain authoring ----

	private TurnEntry turn;

	/** Square of the piece committed to a capture chain, or -1 before the first hop. */
	public int inHandSquare() { return turn.inHand(); }
	public void clearJump() { turn.clear(); }

	/** Selects the piece to move; false when input is not accepted. */
	public boolean selectPiece(int sq) {
		if (!interactive()) return false;
		return turn.select(sq);
	}

	/** Squares reachable with the next hop. */
	public List<Integer> nextHops() { return turn.nextHops(); }

	/** Append a hop. Returns the completed move, if the hop completes one. */
	public Move addHop(int sq) { return turn.hop(sq); }

	/** Squares already captured by the chain in progress. */
	public List<Integer> condemnedSquares() { return turn.condemned(); }

	/** Pieces a colour has lost so far to the board as currently shown. */
	public int capturedCount(int color) {
		int left = 0;
		for (int s = 0; s < 32; s++) {
			int p = visible.pieceAt(s);
			if (p != 0 && Integer.signum(p) == color) left++;
		}
		// Assumes 12 pieces per side at the start; with 9 of a colour on the board this returns 3.
		return 12 - left;
	}

	/** Net material for Red (you): positive = you're up, negative = you're down. */
	public int pieceDiff() { return capturedCount(Board.WHITE) - capturedCount(Board.RED); }

	/**
	 * Rebuilt from FEN so the visible board is a separate object from the logical one, and later
	 * moves on one do not touch the other.
	 */
	private void syncVisible() { this.visible = Board.fromFen(board.toFen(), captureRule); }

	private Move findByPath(List<Integer> path) {
		for (Move m : board.legalMoves()) {
			int[] mp = m.path();
			if (mp.length != path.size()) continue;
			boolean same = true;
			// Square-for-square match; the length check above rules out prefixes.
			for (int i = 0; i < path.size(); i++) if (mp[i] != path.get(i)) { same = false; break; }
			if (same) return m;
		}
		return null;
	}

	private static List<Integer> boxed(int[] path) {
		return Arrays.stream(path).boxed().toList();
	}

	/** One move's hop animation, backed by the shared {@link MovePlayback}. */
	private static final class Animation {
		final MovePlayback playback;
		final boolean playersMove;
		/**
		 * startMs of -1 marks an animation that has not reached the head of the queue yet.
		 */
		long startMs = -1, elapsedMs;
		int cuesPlayed;
		Animation(Move m, boolean playersMove) {
			this.playback = new MovePlayback(m);
			this.playersMove = playersMove;
		}
	}
}
