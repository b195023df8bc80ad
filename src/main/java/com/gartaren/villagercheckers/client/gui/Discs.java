package com.gartaren.villagercheckers.client.gui;

import com.gartaren.villagercheckers.checkers.Board;

import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphicsExtractor;

/**
 * Draws checkers pieces as filled discs built from one solid span per row,
 * with distinct colours for the player's and the villager's pieces.
 */
final class Discs {

	/** Player's coins (Red). */
	private static final int RED_FILL = 0xFFD24B3A;
	private static final int RED_RIM = 0xFF8E2A20;
	private static final int RED_HI = 0x66FFC0B0;
	/** Villager's coins (White). */
	private static final int WHITE_FILL = 0xFFF2E6D0;
	private static final int WHITE_RIM = 0xFFB09878;
	private static final int WHITE_HI = 0x70FFFFFF;
	private static final int SHADOW = 0xFF120E08;

	private Discs() {}

	/**
	 * Draw a coin. {@code piece} keeps its sign for red/white; {@link Math#abs}
	 * of {@link Board#KING} adds a crown. {@code alpha} scales the coin's opacity.
	 */
	static void draw(GuiGraphicsExtractor gg, Font font, int piece, int x, int y, int size, float alpha) {
		boolean red = piece > 0;
		int fill = tint(red ? RED_FILL : WHITE_FILL, alpha);
		int rim = tint(red ? RED_RIM : WHITE_RIM, alpha);
		int hi = tint(red ? RED_HI : WHITE_HI, alpha);

		// Radius is 40% of the cell, at least 2; a size of 20 gives r = 8.
		int r = Math.max(2, (int) (size * 0.40));
		int cx = x + size / 2, cy = y + size / 2;
		circle(gg, cx, cy, r, rim);
		// Rim width is r/8, at least 1; painting the fill over the rim disc leaves that band
		// visible, so r = 8 leaves a fill of radius 7.
		circle(gg, cx, cy, Math.max(1, r - Math.max(1, r / 8)), fill);
		// Highlight blob offset up-left, drawn before the crown.
		int hr = Math.max(1, r / 3);
		circle(gg, cx - r / 3, cy - r / 3, hr, hi);
		if (Math.abs(piece) == Board.KING) {
			// Kings get a nested ring, or a "K" on coins too small for the ring.
			if (size >= MIN_CROWN_RING) ring(gg, cx, cy, Math.max(2, (int) (r * 0.58)), rim);
			else gg.centeredText(font, "K", cx, cy - 4, tint(0xFFFFFFFF, alpha));
		}
	}

	/** Below this coin diameter the crown's nested ring collapses, so fall back to "K". */
	static final int MIN_CROWN_RING = 18;

	/** Shadow disc under a (lifted) coin. */
	static void shadow(GuiGraphicsExtractor gg, int x, int y, int size, float alpha) {
		int r = Math.max(2, (int) (size * 0.40));
		circle(gg, x + size / 2, y + size / 2, r, tint(SHADOW, alpha));
	}

	/** Filled circle (r = radius) as one solid span per row. */
	private static void circle(GuiGraphicsExtractor gg, int cx, int cy, int r, int c) {
		for (int dy = -r; dy <= r; dy++) {
			int half = (int) Math.sqrt((double) r * r - (double) dy * dy);
			// Rows where the span rounds to zero width, such as dy = ±r, draw nothing.
			if (half <= 0) continue;
			gg.fill(cx - half, cy + dy, cx + half, cy + dy + 1, c);
		}
	}

	/** Annulus between ring radius {@code r} and {@code r-2}, drawn row by row. */
	private static void ring(GuiGraphicsExtractor gg, int cx, int cy, int r, int c) {
		for (int dy = -r; dy <= r; dy++) {
			int outer = (int) Math.sqrt((double) r * r - (double) dy * dy);
			// The ring is 2 pixels thick; rows beyond the inner radius are filled solid.
			int inR = Math.max(0, r - 2);
			int inner = Math.abs(dy) > inR ? 0 : (int) Math.sqrt((double) inR * inR - (double) dy * dy);
			if (outer <= 0) continue;
			if (inner == 0) gg.fill(cx - outer, cy + dy, cx + outer, cy + dy + 1, c);
			else {
				gg.fill(cx - outer, cy + dy, cx - inner, cy + dy + 1, c);
				gg.fill(cx + inner, cy + dy, cx + outer, cy + dy + 1, c);
			}
		}
	}

	/** Scale an ARGB colour's alpha by {@code alpha}; unchanged at full opacity. */
	private static int tint(int argb, float alpha) {
		// At full opacity the colour is returned as is, keeping the partial alpha of the highlight
		// colours.
		if (alpha >= 1f) return argb;
		// Scales the existing alpha: 0x66 (102) at 0.5 becomes 51.
		int a = (int) (((argb >>> 24) & 0xFF) * Math.clamp(alpha, 0f, 1f));
		return (a << 24) | (argb & 0x00FFFFFF);
	}

}
