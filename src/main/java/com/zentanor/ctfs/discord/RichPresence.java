package com.zentanor.ctfs.discord;

import club.minnced.discord.rpc.DiscordEventHandlers;
import club.minnced.discord.rpc.DiscordRPC;
import club.minnced.discord.rpc.DiscordRichPresence;
import club.minnced.discord.rpc.DiscordUser;

import com.zentanor.ctfs.logs.Log;

public class RichPresence {
    private static final String applicationId = "YOUR_DISCORD_APPLICATION_ID";
    private static DiscordRPC lib;

    /**
     * Sets lib, which start() uses afterwards, so this must run before any presence update.
     */
    private static void initialize() {
        lib = DiscordRPC.INSTANCE;
        DiscordEventHandlers handlers = new DiscordEventHandlers();
        // Initialize Discord's Rich Presence
        handlers.ready = (DiscordUser user) -> {
            Log log = new Log(RichPresence.class);
            log.add("info", "Discord RichPresence initialisé");
        };
        lib.Discord_Initialize(applicationId, handlers, true, "");
    }

    public static void start(){
        // Initialize the Discord Rich Presence
        initialize();
        change("");
    }

    /**
     * Sends a presence with this state.
     */
    public static void change(String state){
        // Create a new Rich Presence instance
        DiscordRichPresence presence = new DiscordRichPresence();

        // Set a start timestamp
        presence.startTimestamp = System.currentTimeMillis() / 1000l;

        // Set an Image ID. Make sure to upload the image to Discord's developer portal
        presence.largeImageKey = "icon_ctf";

        // State
        presence.state = state;

        // Submit our presence to Discord
        lib.Discord_UpdatePresence(presence);
    }
}
