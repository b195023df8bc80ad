package com.gartaren.villagercheckers.checkers;

import java.util.ArrayList;
import java.util.List;

/**
 * Builds the waypoint path the player is entering, so a human player can enter a multi-jump one
 * segment at a time.
 *
 * <p>The UI drives it with {@link #select(int)} then {@link #hop(int)} and draws the result. At
 * every step it exposes:
 *
 * <ul>
 *   <li>{@link #nextHops()} — the squares that may legally extend the current prefix. Deriving them
 *       from the legal move list, rather than from geometry, means an illegal waypoint is
 *       impossible to choose.
 *   <li>{@link #readyMove()} — the matching {@link Move} once the prefix is a whole legal move.
 * </ul>
 */
public final class TurnEntry {

  private final Board board;
  private final List<Integer> prefix = new ArrayList<>();

  public TurnEntry(Board board) {
    this.board = board;
  }

  /** The square the piece in hand currently stands on, or -1. */
  public int inHand() {
    // The last waypoint is where the piece stands.
    return prefix.isEmpty() ? -1 : prefix.get(prefix.size() - 1);
  }

  public List<Integer> prefix() {
    return List.copyOf(prefix);
  }

  public void clear() {
    prefix.clear();
  }

  /** Picks the piece to move this turn. Returns false if it owns no legal move and is ignored. */
  public boolean select(int sq) {
    // The prefix is reset even when the selection fails, so a false return leaves nothing
    // selected.
    clear();
    for (Move m : board.legalMoves()) {
      if (m.from() == sq) {
        prefix.add(sq);
        return true;
      }
    }
    return false;
  }

  /**
   * Every square that would extend the current prefix at this moment. Empty before a piece is
   * picked.
   */
  public List<Integer> nextHops() {
    List<Integer> hops = new ArrayList<>();
    int len = prefix.size();
    if (len == 0) {
      return hops;
    }
    for (Move m : matching()) {
      // Several chains can share the next waypoint, so each square is listed only once.
      if (m.path().length > len) {
        int hop = m.path()[len];
        if (!hops.contains(hop)) {
          hops.add(hop);
        }
      }
    }
    return hops;
  }

  /**
   * Extends the path by one waypoint. Returns the now-complete move when the prefix uniquely
   * identifies one, otherwise null.
   */
  public Move hop(int sq) {
    // This also rejects every square while no piece is selected, because nextHops is then empty.
    if (!nextHops().contains(sq)) {
      return null;
    }
    prefix.add(sq);
    return readyMove();
  }

  /** The move the prefix commits to, once it is the whole path of exactly one legal move. */
  public Move readyMove() {
    // A start square alone is not a move, even when that piece has only one legal move.
    if (prefix.size() < 2) {
      return null;
    }
    List<Move> hit = matching();
    // While two or more chains share the prefix, or the one chain goes on, there is no move yet,
    // and the caller keeps hopping.
    return hit.size() == 1 && hit.get(0).path().length == prefix.size() ? hit.get(0) : null;
  }

  /** Legal moves whose paths begin with the current prefix. */
  public List<Move> matching() {
    List<Move> out = new ArrayList<>();
    if (prefix.isEmpty()) {
      return out;
    }
    for (Move m : board.legalMoves()) {
      if (startsWithPrefix(m)) {
        out.add(m);
      }
    }
    return out;
  }

  /** Squares whose pieces would be captured under the current prefix. */
  public List<Integer> condemned() {
    List<Integer> out = new ArrayList<>();
    for (int i = 1; i < prefix.size(); i++) {
      // Slide segments return -1 and are skipped, so only jumped squares are collected.
      int jumped = midpoint(prefix.get(i - 1), prefix.get(i));
      if (jumped >= 0 && !out.contains(jumped)) {
        out.add(jumped);
      }
    }
    return out;
  }

  /** The square between two squares two diagonal steps apart on one diagonal, or -1. */
  public static int midpoint(int a, int b) {
    // All four directions are tried regardless of side. Adjacent or unrelated squares return -1.
    for (int dir = 0; dir < 4; dir++) {
      int over = Sq.step(a, dir);
      if (over >= 0 && Sq.step(over, dir) == b) {
        return over;
      }
    }
    return -1;
  }

  private boolean startsWithPrefix(Move m) {
    // The length is checked first so that the comparison loop cannot index past the path.
    if (m.path().length < prefix.size()) {
      return false;
    }
    for (int i = 0; i < prefix.size(); i++) {
      if (m.path()[i] != prefix.get(i)) {
        return false;
      }
    }
    return true;
  }
}
