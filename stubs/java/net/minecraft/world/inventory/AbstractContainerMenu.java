/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.inventory;

/** A menu the server keeps open for a player. */
public abstract class AbstractContainerMenu {
}
