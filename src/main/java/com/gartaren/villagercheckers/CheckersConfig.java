/*
 * Loads the capture rule from a properties file in the Fabric config directory and keeps it in a
 * static field that captureRule() returns. load() finds the file and writes it from the commented
 * template if it is absent. Otherwise read() takes the value after '=' on the first uncommented
 * line that starts with the key, and parse() turns it into a CaptureRule. Every failure path ends
 * in MANDATORY. Until load() has run, callers see the field's initial MANDATORY.
 */
package com.gartaren.villagercheckers;

import com.gartaren.villagercheckers.checkers.CaptureRule;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Locale;

import net.fabricmc.loader.api.FabricLoader;

/**
 * The mod's knobs. The only one is the capture rule, and it is read once at startup.
 */
public final class CheckersConfig {
	private static final String FILE_NAME = VillagerCheckers.MOD_ID + ".properties";

	private static final String KEY = "capture-rule";

	/**
	 * The %s=%s line is filled with KEY and the lower-cased rule name, for example
	 * capture-rule=mandatory, which read() parses back on the next start.
	 */
	private static final String TEMPLATE = """
			# Villager Checkers configuration.

			# Whether an available capture has to be taken.
			#
			#   mandatory  Real English draughts, and the default. If you can jump, you must —
			#              though you still choose which jump to make, and with which piece.
			#              The villagers' skill levels are built around this: a sacrifice
			#              forces a reply, which is what makes a "shot" work.
			#
			#   optional   A house rule. You may decline a jump and move elsewhere instead.
			#              Friendlier, but it takes the teeth out of the tactics, and the
			#              harder villagers will feel less sharp as a result.
			#
			# Either way, a jump chain you have started must be played to the end.
			%s=%s
			""";

	private static CaptureRule captureRule = CaptureRule.MANDATORY;

	private CheckersConfig() {
	}

	public static CaptureRule captureRule() {
		return captureRule;
	}

	/**
	 * Reads the file, writing it first if it does not exist.
	 */
	public static void load() {
		var path = FabricLoader.getInstance().getConfigDir().resolve(FILE_NAME);

		try {
			// A freshly written file is not read back; the rule is set directly to the value just
			// written.
			if (Files.notExists(path)) {
				write(path, CaptureRule.MANDATORY);
				captureRule = CaptureRule.MANDATORY;
			} else {
				captureRule = parse(read(path));
			}
		} catch (IOException e) {
			VillagerCheckers.LOGGER.warn("could not read {}, using defaults", path, e);
			captureRule = CaptureRule.MANDATORY;
		}

		VillagerCheckers.LOGGER.info("capture rule: {}", captureRule.name().toLowerCase(Locale.ROOT));
	}

	private static String read(Path path) throws IOException {
		for (var line : Files.readAllLines(path)) {
			var trimmed = line.trim();

			// Both comment lines and lines for other keys are skipped.
			if (trimmed.startsWith("#") || !trimmed.startsWith(KEY)) {
				continue;
			}

			var eq = trimmed.indexOf('=');

			// For example, "capture-rule = Optional " yields "Optional", which parse() lower-cases
			// to OPTIONAL; a key line with no '=' is passed over and the search continues.
			if (eq > 0) {
				return trimmed.substring(eq + 1).trim();
			}
		}

		// No matching line gives an empty string, which parse() maps to mandatory without a
		// warning.
		return "";
	}

	private static CaptureRule parse(String value) {
		// Locale.ROOT keeps the lower-casing independent of the server's default locale.
		return switch (value.toLowerCase(Locale.ROOT)) {
			case "optional" -> CaptureRule.OPTIONAL;
			// A missing value falls back to mandatory, and so does an unknown one, with a warning.
			case "mandatory", "" -> CaptureRule.MANDATORY;
			default -> {
				VillagerCheckers.LOGGER.warn("unknown {} '{}', using mandatory", KEY, value);
				yield CaptureRule.MANDATORY;
			}
		};
	}

	private static void write(Path path, CaptureRule rule) throws IOException {
		// The parent is created first, since writeString fails when the directory does not exist.
		Files.createDirectories(path.getParent());
		Files.writeString(path, TEMPLATE.formatted(KEY, rule.name().toLowerCase(Locale.ROOT)));
	}
}
