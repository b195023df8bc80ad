/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.resources.sounds;

import net.minecraft.sounds.SoundEvent;

/** One playing of a sound. */
public record SimpleSoundInstance(SoundEvent sound, float pitch, float volume) {
    /** A sound of the interface, heard the same wherever the player stands. */
    public static SimpleSoundInstance forUI(SoundEvent sound, float pitch, float volume) {
        return new SimpleSoundInstance(sound, pitch, volume);
    }
}
