/*
 * Only three presence fields.
 */
package club.minnced.discord.rpc;

/**
 * Stand-in for the Discord Rich Presence library: the presence sent to Discord.
 */
public class DiscordRichPresence {

    public long startTimestamp;
    public String largeImageKey;
    public String state;
}
