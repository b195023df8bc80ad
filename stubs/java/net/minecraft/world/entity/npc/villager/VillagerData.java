/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.entity.npc.villager;

/** A villager's trade level, 1 (novice) to 5 (master). */
public record VillagerData(int level) {
}
