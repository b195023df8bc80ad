package com.gartaren.villagercheckers.checkers;

import java.util.ArrayList;
import java.util.List;

/**
 * Frame math for playing one {@link Move} back over a fixed duration.
 *
 * <p>A slide is a fixed-length glide; a capturing move hops square-to-square with a brief pause
 * between hops, with a sine-arc lift for the jump. {@link TurnEntry#midpoint(int, int)} supplies the
 * jumped square of each hop.
 *
 * <p>Elapsed milliseconds are a parameter rather than the system clock, so the frame math stays a
 * pure function of the move and the clock value. This class draws nothing.
 */
public final class MovePlayback {

  /** How long a slide takes. */
  public static final long SLIDE_MS = 280L;

  /** How long one jump hop takes. */
  public static final long JUMP_HOP_MS = 320L;

  /** The pause between consecutive jump hops. */
  public static final long HOP_PAUSE_MS = 160L;

  /**
   * The fade runs over raw hop progress from 0.35 to 0.85; the span of 0.5 is the divisor in
   * capturedAlpha and must stay positive.
   */
  private static final float FADE_FROM = 0.35f;
  private static final float FADE_TO = 0.85f;

  private final Move move;
  private final long hopMs;
  private final long pauseMs;

  public MovePlayback(Move move) {
    this.move = move;
    // A slide is treated as a single hop lasting SLIDE_MS with no pause.
    this.hopMs = move.isJump() ? JUMP_HOP_MS : SLIDE_MS;
    this.pauseMs = move.isJump() ? HOP_PAUSE_MS : 0L;
  }

  public Move move() {
    return move;
  }

  /** Number of individual hops: one per jumped square, or a solitary slide hop. */
  public int hopCount() {
    // The path includes the start square, so a two-square slide path gives 1 hop and a
    // three-square jump path gives 2.
    return move.path().length - 1;
  }

  /** Total playback length from lift-off to landing. */
  public long totalMs() {
    // Pauses sit only between hops. A 2-hop jump takes 2 * 320 + 1 * 160 = 800 ms; a slide takes
    // 280 ms.
    return hopCount() * hopMs + (hopCount() - 1) * pauseMs;
  }

  /** True once the whole move has played out. */
  public boolean finished(long elapsedMs) {
    return elapsedMs >= totalMs();
  }

  /** Which hop (0-based) is in flight at the given playback time. */
  public int hopAt(long elapsedMs) {
    // Each hop owns a hop-plus-pause slot, so during a pause the finished hop stays current. At
    // 500 ms in a jump, 500 / 480 gives hop 1.
    int raw = (int) (elapsedMs / Math.max(1, hopMs + pauseMs));
    // Clamping keeps times past the end on the last hop. A path shorter than two squares makes max
    // below min, which Math.clamp rejects.
    return Math.clamp(raw, 0, hopCount() - 1);
  }

  /** Source square of the piece's current hop. */
  public int hopFrom(long elapsedMs) { 
    return move.path()[hopAt(elapsedMs)];
  }

  /** Landing square of the piece's current hop. */
  public int hopTo(long elapsedMs) {
    return move.path()[hopAt(elapsedMs) + 1];
  }

  /** 0→1 eased progress through the current hop, for lerping the piece's render position. */
  public float hopProgress(long elapsedMs) {
    return smooth(rawProgress(hopAt(elapsedMs), elapsedMs));
  }

  /**
   * The jump arc's lift at this moment, 0 on the ground and 1 at a hop's peak. Zero for a slide.
   */
  public float lift(long elapsedMs) {
    if (!move.isJump()) {
      return 0f;
    }
    // Raw rather than eased progress shapes the arc: 0 at take-off and landing, 1 halfway, and
    // about 0 through the pause while progress holds at 1.
    return (float) Math.sin(Math.PI * rawProgress(hopAt(elapsedMs), elapsedMs));
  }

  /** Square jumped during {@code hop}, or -1 when the hop jumps nothing or is out of range. */
  public int capturedOn(int hop) {
    if (hop < 0 || hop >= hopCount()) {
      return -1;
    }
    // This is -1 for a slide, whose squares are adjacent.
    return TurnEntry.midpoint(move.path()[hop], move.path()[hop + 1]);
  }

  /**
   * Opacity for a piece captured on {@code square}, sampled at {@code elapsedMs}.
   *
   * <p>Full opacity until its hop starts, then eased to nothing between 35% and 85% of that hop.
   * Returns full opacity for a square no hop captures.
   */
  public float capturedAlpha(int square, long elapsedMs) {
    // The first hop that captures the square decides its fade.
    for (int hop = 0; hop < hopCount(); hop++) {
      if (capturedOn(hop) != square) {
        continue;
      }
      float progress = rawProgress(hop, elapsedMs);
      if (elapsedMs < hopStart(hop)) {
        return 1f;
      }
      // At progress 0.6 the fade input is (0.6 - 0.35) / 0.5 = 0.5, which smooths to 0.5 opacity.
      // Once the hop lands, progress stays at 1 and opacity at 0.
      return 1f - smooth(Math.clamp((progress - FADE_FROM) / (FADE_TO - FADE_FROM), 0f, 1f));
    }
    return 1f;
  }

  /**
   * Squares the mover has stood on so far: the start square plus the landing of every completed
   * hop.
   */
  public List<Integer> traversed(long elapsedMs) {
    List<Integer> visited = new ArrayList<>();
    visited.add(move.from());
    for (int hop = 0; hop < hopCount(); hop++) {
      // A hop counts only once its landing time has passed; the following pause does not matter.
      if (elapsedMs >= hopStart(hop) + hopMs) {
        visited.add(move.path()[hop + 1]);
      }
    }
    return visited;
  }

  /**
   * Delays, in ms from move start, at which each hop's landing sounds; a single cue at 0 for a
   * slide.
   */
  public long[] soundCues() {
    if (!move.isJump()) {
      // A slide sounds at its start, not when it lands at 280 ms.
      return new long[] {0L};
    }
    long[] cue = new long[hopCount()];
    for (int i = 0; i < cue.length; i++) {
      // Hop i lands at i * 480 + 320, giving 320 ms and 800 ms for a 2-hop jump.
      cue[i] = hopStart(i) + hopMs;
    }
    return cue;
  }

  private long hopStart(int hop) {
    return hop * (hopMs + pauseMs);
  }

  private float rawProgress(int hop, long elapsedMs) {
    // Times before the hop starts clamp to 0, and times after it lands clamp to 1.
    return Math.clamp((elapsedMs - hopStart(hop)) / (float) hopMs, 0f, 1f);
  }

  private static float smooth(float t) {
    // Smoothstep: a glide that lingers on neither end.
    return t * t * (3f - 2f * t);
  }
}
