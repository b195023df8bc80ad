/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client;

import java.awt.image.BufferedImage;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.Gui;
import net.minecraft.client.gui.GuiGraphicsExtractor;
import net.minecraft.client.sounds.SoundManager;
import net.minecraft.network.Connection;
import net.minecraft.world.level.Level;

/** The game client: its screen, font, sounds, the level it sees and its link to the server. */
public class Minecraft {
    /** The world behind an open screen, which this stand-in does not draw. */
    private static final int WORLD_BACKDROP = 0xFF4A6A8A;
    private static final Minecraft INSTANCE = new Minecraft();

    public final Gui gui = new Gui(this);
    public final Font font = new Font();
    public Level level;
    public Connection connection;
    private final SoundManager soundManager = new SoundManager();
    private BufferedImage lastFrame;

    public static Minecraft getInstance() {
        return INSTANCE;
    }

    public SoundManager getSoundManager() {
        return soundManager;
    }

    /** One frame: delivers what the server sent, then draws the open screen. */
    public void frame(int mouseX, int mouseY) {
        if (connection != null) {
            connection.receiveOnClient(ClientPlayNetworking::receive);
        }
        if (gui.screen() == null) {
            return;
        }
        BufferedImage image = new BufferedImage(gui.width, gui.height, BufferedImage.TYPE_INT_ARGB);
        GuiGraphicsExtractor graphics = new GuiGraphicsExtractor(image);
        graphics.fill(0, 0, gui.width, gui.height, WORLD_BACKDROP);
        gui.screen().extractRenderState(graphics, mouseX, mouseY, 1f);
        lastFrame = image;
    }

    /** The last frame drawn, or null before the first. */
    public BufferedImage lastFrame() {
        return lastFrame;
    }
}
