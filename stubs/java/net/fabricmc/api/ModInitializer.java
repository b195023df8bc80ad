/* Stand-in for Fabric Loader, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.fabricmc.api;

/** The main entrypoint of a mod, named in fabric.mod.json. */
public interface ModInitializer {
    void onInitialize();
}
