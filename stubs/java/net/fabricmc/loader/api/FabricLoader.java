/* Stand-in for Fabric Loader, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.fabricmc.loader.api;

import java.nio.file.Path;

public final class FabricLoader {
    private static final FabricLoader INSTANCE = new FabricLoader();

    private FabricLoader() {
    }

    public static FabricLoader getInstance() {
        return INSTANCE;
    }

    /** config/ under the run directory: the system property stub.runDir, else the working directory. */
    public Path getConfigDir() {
        return Path.of(System.getProperty("stub.runDir", "")).toAbsolutePath().resolve("config");
    }
}
