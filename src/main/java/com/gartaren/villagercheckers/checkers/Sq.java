package com.gartaren.villagercheckers.checkers;

/**
 * Square arithmetic for the 32-square numbered checkers grid.
 *
 * <p>Square index {@code 0..31} counts dark squares left to right, top to bottom. Each has a
 * row/column position (row {@code = index >> 2}; the dark column alternates by row); the four
 * diagonal directions step between them, and {@code -1} means off the board.
 */
public final class Sq {

  // Directions are indices into STEP. The "forward" pair depends on the side to move.
  public static final int UP_LEFT = 0;
  public static final int UP_RIGHT = 1;
  public static final int DOWN_LEFT = 2;
  public static final int DOWN_RIGHT = 3;

  /**
   * Indexed by direction: the up directions lower the row, the down directions raise it.
   */
  private static final int[] ROW_STEP = {-1, -1, +1, +1};
  private static final int[] COL_STEP = {-1, +1, -1, +1};

  /** {@code STEP[direction][square]} → neighbour index or -1. */
  private static final int[][] STEP = new int[4][32];

  private static final int[] WHITE_DIRS = {UP_LEFT, UP_RIGHT};
  private static final int[] RED_DIRS = {DOWN_LEFT, DOWN_RIGHT};
  private static final int[] ALL_DIRS = {UP_LEFT, UP_RIGHT, DOWN_LEFT, DOWN_RIGHT};

  static {
    for (int dir = 0; dir < 4; dir++) {
      for (int sq = 0; sq < 32; sq++) {
        // Steps are taken in row/column space so that leaving the board can be detected before
        // mapping back to an index.
        int row = row(sq) + ROW_STEP[dir];
        int col = col(sq) + COL_STEP[dir];
        // A direction that leaves the board is a wall (-1).
        STEP[dir][sq] = (row < 0 || row > 7 || col < 0 || col > 7) ? -1 : row * 4 + (col >> 1);
      }
    }
  }

  private Sq() {}

  /** Row {@code 0..7} of a square, top to bottom. */
  public static int row(int sq) {
    // Each row holds four dark squares. Square 9 is on row 2, column 3.
    return sq >> 2;
  }

  /** Column {@code 0..7} of a square. */
  public static int col(int sq) {
    // Even rows hold dark squares at odd columns, odd rows at even columns.
    return 2 * (sq & 3) + ((row(sq) & 1) ^ 1);
  }

  /** 1-based PDN square number, as numbered in standard notation. */
  public static int pdn(int sq) {
    return sq + 1;
  }

  /** Inverse of {@link #pdn(int)}. */
  public static int ofPdn(int pdn) {
    return pdn - 1;
  }

  /** Index on the full 8×8 board. */
  public static int to64(int sq) {
    // Square 9 maps to 2 * 8 + 3 = 19.
    return row(sq) * 8 + col(sq);
  }

  /** Inverse of {@link #to64(int)}; -1 for a light square, which is not playable. */
  public static int from64(int sq64) {
    int row = sq64 >> 3;
    int col = sq64 & 7;
    // In this layout a square is light when its row plus column is even. For 19, row 2 plus column
    // 3 is odd, so it maps back to 2 * 4 + 1 = 9.
    if (((row + col) % 2) == 0) {
      return -1;
    }
    return row * 4 + (col >> 1);
  }

  /**
   * dir must be 0..3 and sq 0..31; passing -1 as sq is outside the table's range.
   */
  public static int step(int sq, int dir) {
    return STEP[dir][sq];
  }

  /** {@code sideToMove} is {@code +1} (red) or {@code -1} (white); returns its two directions. */
  public static int[] forwardDirs(int sideToMove) {
    // Any value other than -1 is treated as red. The shared array is returned directly, so callers
    // must not write to it.
    return sideToMove == -1 ? WHITE_DIRS : RED_DIRS;
  }

  public static int[] allDirs() {
    return ALL_DIRS;
  }

  /** True when {@code sq} is the far row that turns a man into a king, for {@code sideToMove}. */
  public static boolean isCrownRow(int sq, int sideToMove) {
    // White moves up and crowns on row 0; red moves down and crowns on row 7.
    return sideToMove == -1 ? row(sq) == 0 : row(sq) == 7;
  }

  /** Diagonal neighbours of {@code sq} in {@code sideToMove}'s forward directions, -1 where none. */
  public static int[] diagonals(int sq, int sideToMove) {
    int[] dirs = forwardDirs(sideToMove);
    return new int[] {STEP[dirs[0]][sq], STEP[dirs[1]][sq]};
  }
}
