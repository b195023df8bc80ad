/*
 * Checks how the config loader picks the capture rule. stub.runDir is pointed at a JUnit temp
 * directory so the file is written there. Three loads then cover a missing file, a hand-edited one
 * and an unknown value.
 */
package com.gartaren.villagercheckers;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.gartaren.villagercheckers.checkers.CaptureRule;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** The capture rule read from config/villagercheckers.properties under the run directory. */
class CheckersConfigTest {
	@Test
	void missingFileIsWrittenOptionalIsReadAndUnknownFallsBack(@TempDir Path runDir) throws Exception {
		// Saved so the finally block can put it back, or clear it if it was unset.
		String before = System.getProperty("stub.runDir");
		System.setProperty("stub.runDir", runDir.toString());
		try {
			Path file = runDir.resolve("config/villagercheckers.properties");

			CheckersConfig.load();
			assertEquals(CaptureRule.MANDATORY, CheckersConfig.captureRule());
			assertTrue(Files.readString(file).contains("\ncapture-rule=mandatory\n"));

			// A commented-out line is skipped, and spaces and case around the key and the value
			// don't matter.
			Files.writeString(file, "# capture-rule=mandatory\n  capture-rule = Optional \n");
			CheckersConfig.load();
			assertEquals(CaptureRule.OPTIONAL, CheckersConfig.captureRule());

			Files.writeString(file, "capture-rule=sometimes\n");
			CheckersConfig.load();
			assertEquals(CaptureRule.MANDATORY, CheckersConfig.captureRule());
		} finally {
			if (before == null) {
				System.clearProperty("stub.runDir");
			} else {
				System.setProperty("stub.runDir", before);
			}
		}
	}
}
