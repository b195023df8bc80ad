/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.sounds;

import net.minecraft.client.resources.sounds.SimpleSoundInstance;

/** Plays sounds; this stand-in prints each as one line. */
public class SoundManager {
    public void play(SimpleSoundInstance sound) {
        System.out.println("[client] sound " + sound.sound().location() + " pitch " + sound.pitch() + " volume " + sound.volume());
    }
}
