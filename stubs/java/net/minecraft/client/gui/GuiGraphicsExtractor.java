/* Stand-in for Minecraft, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package net.minecraft.client.gui;

import java.awt.AlphaComposite;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import net.minecraft.network.chat.Component;

import org.joml.Matrix3x2fStack;
import org.joml.Vector2f;

/**
 * What a screen draws in one frame, painted straight into an image of the GUI's size through the
 * pose. Painting is immediate, in call order, so what a later stratum holds already lies on top.
 */
public class GuiGraphicsExtractor {
    private final BufferedImage image;
    private final Matrix3x2fStack pose = new Matrix3x2fStack(16);

    public GuiGraphicsExtractor(BufferedImage image) {
        this.image = image;
    }

    public Matrix3x2fStack pose() {
        return pose;
    }

    public void nextStratum() {
    }

    /** Fills the rectangle from (x1, y1) to (x2, y2), blending an ARGB colour over what is there. */
    public void fill(int x1, int y1, int x2, int y2, int argb) {
        Vector2f a = pose.transformPosition(x1, y1, new Vector2f());
        Vector2f b = pose.transformPosition(x2, y2, new Vector2f());
        int left = Math.max(0, Math.round(Math.min(a.x, b.x))), right = Math.min(image.getWidth(), Math.round(Math.max(a.x, b.x)));
        int top = Math.max(0, Math.round(Math.min(a.y, b.y))), bottom = Math.min(image.getHeight(), Math.round(Math.max(a.y, b.y)));
        for (int y = top; y < bottom; y++) {
            for (int x = left; x < right; x++) {
                image.setRGB(x, y, blend(argb, image.getRGB(x, y)));
            }
        }
    }

    public void text(Font font, String text, int x, int y, int argb) {
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_OFF);
        g.setComposite(AlphaComposite.SrcOver);
        g.setTransform(new AffineTransform(pose.m00, pose.m01, pose.m10, pose.m11, pose.m20, pose.m21));
        g.setFont(new java.awt.Font(java.awt.Font.MONOSPACED, java.awt.Font.PLAIN, 10));
        g.setColor(new Color(argb, true));
        g.drawString(text, x, y + font.lineHeight - 1);
        g.dispose();
    }

    public void centeredText(Font font, String text, int x, int y, int argb) {
        text(font, text, x - font.width(text) / 2, y, argb);
    }

    public void centeredText(Font font, Component text, int x, int y, int argb) {
        centeredText(font, text.getString(), x, y, argb);
    }

    private static int blend(int src, int dst) {
        int alpha = src >>> 24;
        if (alpha == 0xFF) {
            return src;
        }
        int[] out = new int[4];
        for (int shift = 0; shift < 24; shift += 8) {
            int s = (src >> shift) & 0xFF, d = (dst >> shift) & 0xFF;
            out[shift / 8] = (s * alpha + d * (255 - alpha)) / 255;
        }
        int outAlpha = alpha + ((dst >>> 24) * (255 - alpha)) / 255;
        return outAlpha << 24 | out[2] << 16 | out[1] << 8 | out[0];
    }
}
