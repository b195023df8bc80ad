/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.sounds;

import net.minecraft.core.Holder;

/** The sounds the mod plays. */
public final class SoundEvents {
    public static final SoundEvent VILLAGER_NO = SoundEvent.of("entity.villager.no");
    public static final SoundEvent VILLAGER_YES = SoundEvent.of("entity.villager.yes");
    public static final SoundEvent VILLAGER_CELEBRATE = SoundEvent.of("entity.villager.celebrate");
    public static final SoundEvent WOOD_PLACE = SoundEvent.of("block.wood.place");
    public static final SoundEvent WOOD_BREAK = SoundEvent.of("block.wood.break");
    public static final SoundEvent UI_TOAST_CHALLENGE_COMPLETE = SoundEvent.of("ui.toast.challenge_complete");
    public static final Holder<SoundEvent> NOTE_BLOCK_BASS = Holder.direct(SoundEvent.of("block.note_block.bass"));

    private SoundEvents() {
    }
}
