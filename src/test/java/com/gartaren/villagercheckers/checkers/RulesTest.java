/*
 * Exercises the checkers core with no host: move generation under each capture rule, jump chains
 * and crowning, make and unmake with the hash, game status, and FEN parsing. It also covers turn
 * entry one hop at a time, playback timing, the engine and the difficulty profiles. Each position
 * comes from a FEN whose squares are PDN numbers. The two helpers turn these into the single legal
 * move along a path, or into the set of notations a position allows.
 */
package com.gartaren.villagercheckers.checkers;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagercheckers.checkers.engine.DifficultyProfile;
import com.gartaren.villagercheckers.checkers.engine.Engine;

import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

/** The rules the jobs rest on; squares are written as PDN numbers, as the FEN has them. */
class RulesTest {
	/** The legal move of {@code board} along these PDN squares. */
	static Move move(Board board, int... pdn) {
		// Each PDN number goes through Sq.ofPdn before comparing, because Move.path holds internal
		// squares. A missing move fails the test instead of returning null.
		int[] path = Arrays.stream(pdn).map(Sq::ofPdn).toArray();
		return Arrays.stream(board.legalMoves()).filter(m -> Arrays.equals(m.path(), path)).findFirst()
			.orElseThrow(() -> new AssertionError("no legal move " + Arrays.toString(pdn)));
	}

	/**
	 * Kept as a set, so the order legalMoves returns does not affect the assertions.
	 */
	static Set<String> notations(Board board) {
		return Arrays.stream(board.legalMoves()).map(Notation::of).collect(Collectors.toSet());
	}

	@Test
	void captureRuleDecidesWhetherQuietMovesStandBesideAJump() {
		// A black man on 9 can jump 14; the mandatory rule drops the quiet 9-13 while the optional
		// rule keeps it.
		assertEquals(Set.of("9x18"), notations(Board.fromFen("B:B9:W14,32", CaptureRule.MANDATORY)));
		assertEquals(Set.of("9x18", "9-13"), notations(Board.fromFen("B:B9:W14,32", CaptureRule.OPTIONAL)));
	}

	@Test
	void aJumpChainIsOneMoveAndPromotionEndsIt() {
		Move chain = move(Board.fromFen("B:B9:W14,23"), 9, 18, 27);
		// Two captures, 14 and 23, end on 27 as a single move, not two.
		assertEquals(2, chain.captureCount());
		assertEquals(Set.of("9x18x27"), notations(Board.fromFen("B:B9:W14,23")));

		// As a king on 31 it could go on over 27, but crowning ends the move.
		assertEquals(Set.of("22x31"), notations(Board.fromFen("B:B22:W26,27")));
		assertTrue(move(Board.fromFen("B:B22:W26,27"), 22, 31).promotes());
	}

	@Test
	void kingsMoveBothWaysAndMenOnlyForward() {
		assertEquals(Set.of("18-14", "18-15", "18-22", "18-23"), notations(Board.fromFen("B:BK18:W1")));
		assertEquals(Set.of("18-22", "18-23"), notations(Board.fromFen("B:B18:W1")));
		assertEquals(Set.of("18-14", "18-15"), notations(Board.fromFen("W:B1:W18")));
	}

	@Test
	void unmakeRestoresPositionAndHash() {
		// The third FEN field is 3 here and must read 0 after the capturing jump, while the fourth
		// stays 7.
		Board board = Board.fromFen("B:B9:WK14,23,32:3:7");
		String fen = board.toFen();
		long hash = board.hash();
		Move chain = move(board, 9, 18, 27);

		board.makeMove(chain);
		// Both white kings, on 14 and 23, are gone, the black man stands on 27, and White is to
		// move.
		assertEquals("W:B27:W32:0:7", board.toFen());
		board.unmakeMove(chain);
		assertEquals(fen, board.toFen());
		assertEquals(hash, board.hash());
		// The hash after unmake must also equal one computed fresh from the FEN, so incremental
		// updates and a full recompute agree.
		assertEquals(hash, Board.fromFen(fen).hash());
	}

	@Test
	void statusLossesAndDraws() {
		// A side with no legal move loses, whatever the material.
		assertEquals(GameStatus.WIN_WHITE, Board.fromFen("B:B29,30:W1").status());
		assertEquals(GameStatus.WIN_RED, Board.fromFen("W:B9:W").status());

		// With the third field at 79, one quiet king move is enough for the status to become
		// DRAW_FORTY_MOVE.
		Board forty = Board.fromFen("B:BK1:WK32:79:50");
		assertEquals(GameStatus.ONGOING, forty.status());
		forty.makeMove(move(forty, 1, 5));
		assertEquals(GameStatus.DRAW_FORTY_MOVE, forty.status());

		Board shuffle = Board.fromFen("B:BK1:WK32");
		// Each round, both kings go out and back. After the second round the starting position
		// stands for the third time, and only then is a repetition draw expected.
		for (int round = 1; round <= 2; round++) {
			assertEquals(GameStatus.ONGOING, shuffle.status());
			shuffle.makeMove(move(shuffle, 1, 5));
			shuffle.makeMove(move(shuffle, 32, 28));
			shuffle.makeMove(move(shuffle, 5, 1));
			shuffle.makeMove(move(shuffle, 28, 32));
		}
		assertEquals(GameStatus.DRAW_REPETITION, shuffle.status());
	}

	@Test
	void fenRendersParsesAndRefuses() {
		assertEquals(Fen.START, Board.startpos().toFen());
		// Lower-case side letters, the white list first and a space after a comma are all
		// accepted. Rendering puts Black's list first and in upper case.
		assertEquals("W:B12:WK3,21:7:30", Board.fromFen("w:wK3, 21:b12:7:30").toFen());
		// Missing counters are filled in as 0 and 1.
		assertEquals("B:B1:W32:0:1", Board.fromFen("B:B1:W32").toFen());
		// Each string fails for its own reason: no white list, an unknown side to move, an unknown
		// colour letter, a square above 32, a square below 1, and a non-number.
		for (String bad : List.of("B:B1", "X:B1:W2", "B:Q1:W2", "B:B33:W2", "B:B0:W2", "B:Bx:W2")) {
			assertThrows(IllegalArgumentException.class, () -> Board.fromFen(bad), bad);
		}
	}

	@Test
	void turnEntryTakesAJumpOneHopAtATime() {
		// Black men stand on 9 and 1, and only 9 can jump.
		TurnEntry turn = new TurnEntry(Board.fromFen("B:B9,1:W14,23"));
		// Under the mandatory rule only the capturing piece may move.
		assertFalse(turn.select(Sq.ofPdn(1)));
		assertEquals(-1, turn.inHand());

		assertTrue(turn.select(Sq.ofPdn(9)));
		assertEquals(List.of(Sq.ofPdn(18)), turn.nextHops());
		// A hop onto the jumped piece's own square is refused with null. A hop that leaves more to
		// jump also returns null while the chain stays open; condemned then lists 14, and nextHops
		// offers 27.
		assertNull(turn.hop(Sq.ofPdn(14)));
		assertNull(turn.hop(Sq.ofPdn(18)));
		assertEquals(List.of(Sq.ofPdn(14)), turn.condemned());
		assertEquals(List.of(Sq.ofPdn(27)), turn.nextHops());
		// The last hop returns the whole chain as one move.
		assertEquals("9x18x27", Notation.of(turn.hop(Sq.ofPdn(27))));
	}

	@Test
	void playbackTimesHopsFadesAndCues() {
		// Expected timings for a two-hop jump: 800 ms in all, with cues at 320 and 800. At 500 ms
		// the hop from 18 is under way. At 400 ms the man on 14 has faded to 0 while 23 is still
		// fully drawn. At 160 ms the piece is fully lifted.
		MovePlayback jump = new MovePlayback(move(Board.fromFen("B:B9:W14,23"), 9, 18, 27));
		assertEquals(800, jump.totalMs());
		assertArrayEquals(new long[] {320, 800}, jump.soundCues());
		assertEquals(Sq.ofPdn(18), jump.hopFrom(500));
		assertEquals(1f, jump.lift(160), 1e-6f);
		assertEquals(1f, jump.capturedAlpha(Sq.ofPdn(23), 400), 1e-6f);
		assertEquals(0f, jump.capturedAlpha(Sq.ofPdn(14), 400), 1e-6f);
		assertEquals(List.of(Sq.ofPdn(9), Sq.ofPdn(18)), jump.traversed(500));
		assertFalse(jump.finished(799));

		// A slide takes 280 ms, sounds once at its start and never lifts. finished is already true
		// at exactly totalMs.
		MovePlayback slide = new MovePlayback(move(Board.startpos(), 9, 13));
		assertEquals(280, slide.totalMs());
		assertArrayEquals(new long[] {0}, slide.soundCues());
		assertEquals(0f, slide.lift(140), 1e-6f);
		assertTrue(slide.finished(280));
	}

	@Test
	void engineTakesTheWinningCapture() {
		Board board = Board.fromFen("B:B9:W14", CaptureRule.OPTIONAL);
		// The stop always answers false, so the search runs to the profile's own limit. The
		// board's FEN must be unchanged afterwards, so every move the search makes is unmade.
		Move found = Engine.findMove(board, DifficultyProfile.forVillagerLevel(2), new Random(1), () -> false);
		assertEquals("9x18", Notation.of(found));
		assertEquals("B:B9:W14:0:1", board.toFen());
	}

	@Test
	void optionalCapturesLeaveQuietMovesOutOfTheCaptureHorizon() {
		// Level 3's search with a minute to spare; the stop it polls once per 1024 nodes counts them.
		var profile = new DifficultyProfile(7, 60_000, DifficultyProfile.CaptureHorizon.FULL, true, 0, 0, false, 0, 0);
		var polls = new AtomicInteger();
		// The stop says true only after 1000 polls, which at one poll per 1024 nodes is about
		// 1,024,000 nodes.
		Engine.findMove(Board.startpos(CaptureRule.OPTIONAL), profile, new Random(1), () -> polls.incrementAndGet() > 1000);
		assertTrue(polls.get() <= 1000, "the search was stopped before it finished depth 7");
	}

	@Test
	void difficultyClampsLevelsAndDeepensEndgames() {
		// Levels below 1 and above 5 give the profiles of 1 and 5. At level 4, depthFor gives 9
		// for 11 and 16 for 10.
		assertEquals(DifficultyProfile.forVillagerLevel(1), DifficultyProfile.forVillagerLevel(0));
		assertEquals(DifficultyProfile.forVillagerLevel(5), DifficultyProfile.forVillagerLevel(9));
		assertEquals(16, DifficultyProfile.forVillagerLevel(4).depthFor(10));
		assertEquals(9, DifficultyProfile.forVillagerLevel(4).depthFor(11));
	}
}
