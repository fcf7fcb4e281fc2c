package club.minnced.discord.rpc;

/**
 * Stand-in for the Discord Rich Presence library: the user handed to the ready handler.
 */
public class DiscordUser {
}
