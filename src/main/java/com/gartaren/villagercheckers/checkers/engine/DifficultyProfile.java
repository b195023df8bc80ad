package com.gartaren.villagercheckers.checkers.engine;

/**
 * How deep, how long, and how sloppily the engine searches a position.
 *
 * <p>One search, five dispositions. Levels differ in which capabilities they are permitted, never
 * in which moves are legal: every level plays by the full rule set.
 */
public record DifficultyProfile(
    /** Iterative-deepening ceiling, in plies. */
    int maxDepth,
    /** Hard wall-clock budget per decision. The best completed depth is played on expiry. */
    long timeBudgetMs,
    /** What leaf positions are allowed to do about an in-progress capture sequence. */
    CaptureHorizon captureHorizon,
    /** Search a single-reply node one extra ply. */
    boolean forcedMoveExtension,
    /** Piece count at or under which the position counts as an endgame; 0 disables it. */
    int endgamePieceThreshold,
    /** Depth ceiling used in the endgame, if deeper than {@code maxDepth}. */
    int endgameDepth,
    /** Switch the evaluation to its endgame terms once the endgame is reached. */
    boolean phaseAwareEval,
    /** Fraction of decisions made at random from the good moves, instead of from the best move. */
    double blunderChance,
    /** ± centipawn jitter, so weaker tiers vary their play instead of repeating one line. */
    int evalNoise) {

  /** What a leaf does about moves that are already in flight. */
  public enum CaptureHorizon {
    /** Stand-pat: judge the position as it stands. Blind to a capture one move away. */
    NONE,
    /** Permit one reply of capturing, so a hung piece registers. */
    ONE_PLY,
    /** Run the capture sequence out until it stops capturing. */
    FULL
  }

  /**
   * The profile for a villager level, clamped to {@code 1..5}. Higher levels search deeper and
   * longer, resolve captures further and blunder less.
   */
  public static DifficultyProfile forVillagerLevel(int level) {
    // Levels outside the range clamp to the nearest end: 0 plays as 1, and 9 plays as 5.
    return switch (Math.clamp(level, 1, 5)) {
      case 1 ->
          new DifficultyProfile(1, 200, CaptureHorizon.NONE, false, 0, 0, false, 0.35, 150);
      case 2 ->
          new DifficultyProfile(3, 400, CaptureHorizon.ONE_PLY, false, 0, 0, false, 0.18, 70);
      case 3 ->
          new DifficultyProfile(7, 900, CaptureHorizon.FULL, true, 0, 0, false, 0.04, 25);
      // At level 4, a position with 10 or fewer pieces searches to depth 16 instead of 9.
      case 4 ->
          new DifficultyProfile(9, 1600, CaptureHorizon.FULL, true, 10, 16, true, 0.01, 8);
      default ->
          new DifficultyProfile(11, 2500, CaptureHorizon.FULL, true, 12, 24, true, 0.0, 0);
    };
  }

  /** True when the position is at or under the endgame threshold. */
  public boolean isEndgame(int pieceCount) {
    // A threshold of 0 switches endgame handling off; levels 1 to 3 use 0.
    return endgamePieceThreshold > 0 && pieceCount <= endgamePieceThreshold;
  }

  /** Depth ceiling for a position with {@code pieceCount} pieces. */
  public int depthFor(int pieceCount) {
    // The endgame depth can only raise the ceiling. Level 5 with 12 pieces searches max(11, 24) =
    // 24 plies.
    return isEndgame(pieceCount) ? Math.max(maxDepth, endgameDepth) : maxDepth;
  }
}
