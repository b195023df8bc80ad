package com.gartaren.villagercheckers.checkers;

/**
 * The numeric notation a move is written in.
 */
public final class Notation {

  private Notation() {}

  /**
   * Numeric form of a move: {@code 9-13} for a slide, {@code 9x18x27} for a multi-capture.
   */
  public static String of(Move move) {
    StringBuilder out = new StringBuilder();
    // One separator is used for the whole move, and squares print 1-based.
    char separator = move.isJump() ? 'x' : '-';
    for (int i = 0; i < move.path().length; i++) {
      if (i > 0) {
        out.append(separator);
      }
      out.append(Sq.pdn(move.path()[i]));
    }
    return out.toString();
  }
}
