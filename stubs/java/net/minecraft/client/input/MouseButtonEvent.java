/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.input;

/** A mouse button press at GUI coordinates; button 0 is left, 1 is right. */
public record MouseButtonEvent(double x, double y, int button) {
}
