/* Stand-in for Mojang's authlib, which cannot be had here (stubs/, see README): only what the mod and the example host call. */
package com.mojang.authlib;

import java.util.UUID;

public record GameProfile(UUID id, String name) {
}
