/*
 * Converts a Board to and from draughts FEN text and is called through Board.toFen and
 * Board.fromFen. render() writes the side letter, then the red and white piece lists, each in
 * ascending square index, then the halfmove and fullmove counters. parse() overwrites an existing
 * board's side, squares and counters. It then recomputes the hash and resets the history, so
 * repetition tracking starts from the parsed position. Both methods reach Board's package-private
 * fields directly.
 */
package com.gartaren.villagercheckers.checkers;

import java.util.Arrays;

/**
 * Draughts FEN for the 32-square board: a side-to-move letter ({@code B} = red), then
 * {@code :B} and {@code :W} clauses listing each side's pieces as PDN square numbers
 * (a leading {@code K} marks a king), then the halfmove clock and the fullmove number.
 * Parsing treats the last two fields as optional.
 */
public final class Fen {
	/**
	 * Red men on 1 to 12, white men on 21 to 32, red to move, clock 0, move 1.
	 */
	public static final String START = "B:B1,2,3,4,5,6,7,8,9,10,11,12:W21,22,23,24,25,26,27,28,29,30,31,32:0:1";

	private Fen() {
	}

	static String render(Board b) {
		var sb = new StringBuilder();

		sb.append(b.side == Board.RED ? 'B' : 'W');
		appendSide(sb, b, Board.RED, 'B');
		appendSide(sb, b, Board.WHITE, 'W');

		sb.append(':').append(b.halfmove).append(':').append(b.fullmove);
		return sb.toString();
	}

	static Board parse(String fen, Board into) {
		// For example, "B:B1:W32" splits into three parts; anything with fewer than three parts,
		// such as the side letter alone, is rejected.
		String[] parts = fen.trim().split(":");

		if (parts.length < 3) {
			throw new IllegalArgumentException("not a draughts FEN: " + fen);
		}

		int side = switch (parts[0].trim().toUpperCase()) {
			case "B" -> Board.RED;
			case "W" -> Board.WHITE;
			default -> throw new IllegalArgumentException("bad side to move: " + parts[0]);
		};

		into.side = side;
		// Clears every square first, so nothing from the board's previous contents survives the
		// parse.
		Arrays.fill(into.squares, 0);

		// Each clause carries its own colour letter, so the B and W clauses may come in either
		// order; a square listed twice keeps the last value.
		for (int i = 1; i <= 2; i++) {
			parseSide(parts[i], into);
		}

		// Missing counters default to 0 and 1; a non-numeric counter throws NumberFormatException.
		into.halfmove = parts.length > 3 ? Integer.parseInt(parts[3].trim()) : 0;
		into.fullmove = parts.length > 4 ? Integer.parseInt(parts[4].trim()) : 1;
		// rehash() must follow the setting of side and squares because it reads both, and
		// seedHistory() must come after it because it records the new hash at ply 0.
		into.rehash();
		into.seedHistory();
		return into;
	}

	private static void appendSide(StringBuilder sb, Board b, int color, char letter) {
		sb.append(':').append(letter);
		boolean first = true;

		for (int sq = 0; sq < 32; sq++) {
			int p = b.squares[sq];

			if (p != 0 && Integer.signum(p) == color) {
				if (!first) sb.append(',');

				if (Math.abs(p) == Board.KING) sb.append('K');

				sb.append(Sq.pdn(sq));
				first = false;
			}
		}
	}

	private static void parseSide(String part, Board into) {
		String body = part.trim();

		// An empty clause, or just "W", leaves that side with no pieces.
		if (body.isEmpty()) return;

		int color = switch (Character.toUpperCase(body.charAt(0))) {
			case 'B' -> Board.RED;
			case 'W' -> Board.WHITE;
			default -> throw new IllegalArgumentException("bad piece list: " + part);
		};

		body = body.substring(1).trim();

		if (body.isEmpty()) return;

		for (String entry : body.split(",")) {
			String token = entry.trim();

			if (token.isEmpty()) continue;

			// For example, "K14" places a king on PDN square 14.
			boolean king = Character.toUpperCase(token.charAt(0)) == 'K';

			if (king) token = token.substring(1).trim();

			int sq = Sq.ofPdn(Integer.parseInt(token));

			if (sq < 0 || sq > 31) {
				throw new IllegalArgumentException("square out of range: " + entry);
			}

			into.squares[sq] = (king ? Board.KING : Board.MAN) * color;
		}
	}
}
