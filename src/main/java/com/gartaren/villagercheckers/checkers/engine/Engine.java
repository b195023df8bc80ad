package com.gartaren.villagercheckers.checkers.engine;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.Move;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.function.BooleanSupplier;

/**
 * The villager opponent: iterative-deepening alpha-beta over a {@link Board}, with a time budget.
 *
 * <p>Negamax, scoring every position from the side to move's view. The move generator returns one
 * {@link Move} per complete legal chain, so mandatory captures and multi-jumps need no case of their
 * own in the search.
 */
public final class Engine {

  /** Score of a lost position, before the ply adjustment. */
  private static final int MATE = 32000;

  /** Above any score, so alpha/beta bounds never clip a mate score. */
  private static final int INF = MATE + 500;

  /** Margin below the best score within which a blunder may pick a move. */
  private static final int BLUNDER_WINDOW = Evaluator.MAN * 2 + 50;

  /** Quiescence recursion guard. */
  private static final int MAX_QUIESCE_PLY = 40;

  private Engine() {}

  /**
   * Best move for the side to move, searched under a profile's budget.
   *
   * @param stop polled during the search; once it returns true the best completed depth is played.
   */
  public static Move findMove(Board board, DifficultyProfile profile, Random rng, BooleanSupplier stop) {
    // The search makes and unmakes moves on this copy, leaving the caller's board as it was.
    Board b = board.copy();
    Move[] moves = b.legalMoves();
    if (moves.length == 0) {
      return null;
    }
    if (moves.length == 1) {
      return moves[0]; // nothing to choose
    }

    // The budget is converted from milliseconds to nanoseconds: 900 ms becomes 900,000,000 ns.
    Search search =
        new Search(b, profile, System.nanoTime() + profile.timeBudgetMs() * 1_000_000L, stop);
    // The depth ceiling is fixed once, from the root's piece count.
    int maxDepth = profile.depthFor(b.pieceCount());

    int[] scores = new int[moves.length];
    int[] iterScores = new int[moves.length];
    boolean completed = false;
    for (int depth = 1; depth <= maxDepth; depth++) {
      // Each depth is a fresh full pass; nothing from the previous depth reorders the root moves.
      if (!search.searchRoot(moves, iterScores, depth)) {
        break; // out of time mid-iteration: discard the partial pass
      }
      System.arraycopy(iterScores, 0, scores, 0, scores.length);
      completed = true;
    }

    if (!completed) {
      // Not one pass finished: take any legal move.
      return moves[rng.nextInt(moves.length)];
    }
    return pick(moves, scores, profile, rng);
  }

  private static Move pick(Move[] moves, int[] scores, DifficultyProfile profile, Random rng) {
    int best = scores[0];
    for (int s : scores) {
      best = Math.max(best, s);
    }

    if (profile.blunderChance() > 0 && rng.nextDouble() < profile.blunderChance()) {
      // A blunder picks at random among the moves within BLUNDER_WINDOW of the best.
      List<Move> nearBest = new ArrayList<>();
      for (int i = 0; i < moves.length; i++) {
        // The window is 250. With a best score of 40, every move scoring -210 or more qualifies.
        // The best move always does, so the list is never empty.
        if (scores[i] >= best - BLUNDER_WINDOW) {
          nearBest.add(moves[i]);
        }
      }
      return nearBest.get(rng.nextInt(nearBest.size()));
    }

    Move bestMove = moves[0];
    int bestNoisy = Integer.MIN_VALUE;
    for (int i = 0; i < moves.length; i++) {
      // The jitter is uniform in [-noise, noise]; noise 25 gives nextInt(51) - 25. Because the
      // comparison is strict, ties keep the earlier move.
      int jitter = profile.evalNoise() > 0 ? rng.nextInt(2 * profile.evalNoise() + 1) - profile.evalNoise() : 0;
      int noisy = scores[i] + jitter;
      if (noisy > bestNoisy) {
        bestNoisy = noisy;
        bestMove = moves[i];
      }
    }
    return bestMove;
  }

  /** Mutable per-decision search state, so deep recursion passes nothing but the bounds. */
  private static final class Search {
    private final Board b;
    private final DifficultyProfile profile;
    private final long deadlineNanos;
    private final BooleanSupplier stop;
    private int nodes;
    private boolean aborted;

    Search(Board b, DifficultyProfile profile, long deadlineNanos, BooleanSupplier stop) {
      this.b = b;
      this.profile = profile;
      this.deadlineNanos = deadlineNanos;
      this.stop = stop;
    }

    /**
     * One fixed-depth pass over the root moves, scores from the root's side to move's view. False
     * if the clock ran out, in which case {@code scores} is only partial and must be discarded.
     */
    boolean searchRoot(Move[] moves, int[] scores, int depth) {
      for (int i = 0; i < moves.length; i++) {
        b.makeMove(moves[i]);
        // Every root move gets the full window, so each root score is exact rather than a bound;
        // the blunder window compares these scores.
        int score = -negamax(depth - 1, -INF, INF, 1);
        b.unmakeMove(moves[i]);
        // The abort check comes after unmake, so the board is restored before returning.
        if (aborted) {
          return false;
        }
        scores[i] = score;
      }
      return true;
    }

    /** Score from the side to move's view. */
    private int negamax(int depth, int alpha, int beta, int ply) {
      if (outOfTime()) {
        // The 0 returned here is meaningless; callers detect the abort through the aborted flag.
        return 0;
      }
      if (b.isDrawByRule()) {
        return 0;
      }

      Move[] moves = b.legalMoves();
      if (moves.length == 0) {
        // Side to move has no legal move: it loses; nearer losses score lower.
        return -MATE + ply;
      }

      // A forced move carries no real choice, so searching it one ply deeper costs little.
      if (depth > 0 && moves.length == 1 && profile.forcedMoveExtension()) {
        // The extension applies only above the leaves, so a run of forced replies consumes no
        // depth.
        depth++;
      }
      if (depth <= 0) {
        return resolve(alpha, beta, ply, moves);
      }

      // Starting at -INF means the first move scored always replaces it, and the loop returns the
      // best real score rather than alpha.
      int best = -INF;
      for (Move m : order(moves)) {
        b.makeMove(m);
        int score = -negamax(depth - 1, -beta, -alpha, ply + 1);
        b.unmakeMove(m);
        if (aborted) {
          return 0;
        }
        best = Math.max(best, score);
        alpha = Math.max(alpha, best);
        if (alpha >= beta) {
          break; // beta cutoff: opponent will not allow this line
        }
      }
      return best;
    }

    /**
     * Leaf rule: model the in-progress capture sequence to the level's horizon, then judge the
     * position. {@code moves} is non-empty; when it is all jumps, the horizon may keep moving.
     */
    private int resolve(int alpha, int beta, int ply, Move[] moves) {
      // Captures come first in the list, so the first move tells whether there is one. Under
      // optional captures quiet moves follow them, and the loop below stops at the first.
      boolean capture = moves[0].isJump();
      if (!capture || profile.captureHorizon() == DifficultyProfile.CaptureHorizon.NONE) {
        return staticEval();
      }
      if (ply >= MAX_QUIESCE_PLY) {
        return staticEval();
      }

      boolean deep = profile.captureHorizon() == DifficultyProfile.CaptureHorizon.FULL;
      int best = -INF;
      for (Move m : moves) {
        if (!m.isJump()) {
          break;
        }
        b.makeMove(m);
        // With ONE_PLY, each capture is judged by a static score from the opponent's view after
        // it, negated.
        int score = deep ? -resolveNext(-beta, -alpha, ply + 1) : -staticEval();
        b.unmakeMove(m);
        if (aborted) {
          return 0;
        }
        best = Math.max(best, score);
        alpha = Math.max(alpha, best);
        if (alpha >= beta) {
          break;
        }
      }
      return best;
    }

    /** {@link #resolve} without a move list in hand: generate, handle game-end, then recurse. */
    private int resolveNext(int alpha, int beta, int ply) {
      if (outOfTime()) {
        return 0;
      }
      if (b.isDrawByRule()) {
        return 0;
      }
      Move[] moves = b.legalMoves();
      if (moves.length == 0) {
        return -MATE + ply;
      }
      return resolve(alpha, beta, ply, moves);
    }

    private int staticEval() {
      nodes++;
      // Evaluator scores from red's view; negamax wants the side to move's view.
      return Evaluator.evaluate(b, profile) * b.sideToMove();
    }

    /**
     * More captures first, then promotions: good ordering is what makes alpha-beta prune. Sorting
     * a copy leaves the caller's array untouched.
     */
    private Move[] order(Move[] moves) {
      if (moves.length < 2) {
        return moves;
      }
      Move[] sorted = moves.clone();
      // Captures weigh 4 and a promotion 1: a 2-capture promotion ranks 9 and a 3-capture move
      // ranks 12. Arrays.sort on objects is stable, so tied moves keep the generator's order.
      Arrays.sort(sorted, (x, y) -> rank(y) - rank(x));
      return sorted;
    }

    private static int rank(Move m) {
      return m.captureCount() * 4 + (m.promotes() ? 1 : 0);
    }

    private boolean outOfTime() {
      // The clock and stop flag are checked once per 1024 calls; staticEval also bumps nodes, so
      // checks come at irregular points. Once aborted is set, it stays set for this decision.
      if ((++nodes & 1023) != 0) {
        return aborted;
      }
      if (System.nanoTime() > deadlineNanos || stop.getAsBoolean()) {
        aborted = true;
      }
      return aborted;
    }
  }
}
