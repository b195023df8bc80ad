/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.world.item.trading;

/** Someone who trades through a MerchantMenu. */
public interface Merchant {
}
