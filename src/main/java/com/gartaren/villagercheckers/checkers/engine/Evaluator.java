package com.gartaren.villagercheckers.checkers.engine;

import com.gartaren.villagercheckers.checkers.Board;
import com.gartaren.villagercheckers.checkers.Sq;

/**
 * Static position evaluation: material, advancement, back-row guard, file placement, mobility and,
 * in the endgame, king centralisation and mop-up.
 *
 * <p>Scores are centipawns from red's viewpoint.
 */
final class Evaluator {

  /**
   * A king is worth 1.75 men. Engine's blunder window is also sized from MAN.
   */
  static final int MAN = 100;
  static final int KING = 175;

  /** Bonus per row a man has advanced from its own back rank. */
  private static final int ADVANCE_PER_ROW = 3;

  /** Bonus for a man still guarding its own back row. */
  private static final int BACK_ROW_GUARD = 7;

  /** Bonus for being on a central file, per piece. */
  private static final int CENTRE_FILE = 4;

  /** Penalty for standing on an edge file, per piece. */
  private static final int EDGE_PENALTY = 5;

  private static final int MOBILITY_MIDGAME = 1;
  private static final int MOBILITY_ENDGAME = 4;

  /** Endgame reward per step a king stands from the nearest edge. */
  private static final int KING_CENTRALISATION = 6;

  /** Reward for the side with more kings when the other side's pieces are near the rim. */
  private static final int MOP_UP = 5;

  private Evaluator() {}

  static int evaluate(Board b, DifficultyProfile profile) {
    // Endgame terms need both the profile flag and the piece threshold.
    boolean endgame = profile.phaseAwareEval() && profile.isEndgame(b.pieceCount());
    int score = 0;
    int redKings = 0;
    int whiteKings = 0;

    for (int sq = 0; sq < 32; sq++) {
      int piece = b.pieceAt(sq);
      if (piece == 0) {
        continue;
      }
      // The sign gives the side, +1 for red. A magnitude of Board.KING is a king; any other
      // non-zero value counts as a man.
      int side = Integer.signum(piece);
      boolean king = Math.abs(piece) == Board.KING;
      score += side * (king ? KING : MAN);

      if (king) {
        if (side == Board.RED) {
          redKings++;
        } else {
          whiteKings++;
        }
        if (endgame) {
          // A king 3 steps from the nearest edge earns 18.
          score += side * KING_CENTRALISATION * centrality(sq);
        }
      } else if (!endgame) {
        // Men are worth what they will become, so reward advancing them.
        int advanced = side == Board.RED ? Sq.row(sq) : 7 - Sq.row(sq);
        score += side * ADVANCE_PER_ROW * advanced;
        // The opponent's crown row is this side's own back row.
        if (Sq.isCrownRow(sq, -side)) {
          score += side * BACK_ROW_GUARD;
        }
      }

      // A piece on an edge file has half its diagonals gone.
      int col = Sq.col(sq);
      // Columns 1, 2, 5 and 6 score neither a bonus nor a penalty.
      if (col == 0 || col == 7) {
        score -= side * EDGE_PENALTY;
      } else if (col >= 3 && col <= 4) {
        score += side * CENTRE_FILE;
      }
    }

    int mobilityWeight = endgame ? MOBILITY_ENDGAME : MOBILITY_MIDGAME;
    // Only the side to move's legal moves are counted, signed toward that side.
    score += mobilityWeight * b.sideToMove() * b.legalMoves().length;

    if (endgame && redKings != whiteKings) {
      // The side with more kings gains as the other side's pieces are driven to the rim.
      int leader = redKings > whiteKings ? Board.RED : Board.WHITE;
      // Each opposing piece on the rim adds 3 * 5 = 15 for the leader.
      score += leader * MOP_UP * proximityBonus(b, leader);
    }

    return score;
  }

  /** 0 on the rim, 3 in the core: the distance to the nearest edge. */
  private static int centrality(int sq) {
    int row = Sq.row(sq);
    int col = Sq.col(sq);
    // Square 13 is on row 3, column 2, so its distance to the nearest edge is min(3, 4, 2, 5) = 2.
    return Math.min(Math.min(row, 7 - row), Math.min(col, 7 - col));
  }

  /** Summed nearness to the rim of the non-leading side's pieces, in [0, 3] each. */
  private static int proximityBonus(Board b, int leader) {
    int bonus = 0;
    for (int sq = 0; sq < 32; sq++) {
      int piece = b.pieceAt(sq);
      if (piece != 0 && Integer.signum(piece) != leader) {
        bonus += 3 - centrality(sq);
      }
    }
    return bonus;
  }
}
