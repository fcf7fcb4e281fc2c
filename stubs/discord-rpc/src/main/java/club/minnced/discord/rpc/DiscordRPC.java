package club.minnced.discord.rpc;

/**
 * Stand-in for the Discord Rich Presence library: there is no Discord client here, so each
 * presence update is printed to standard output, one line with its state.
 */
public class DiscordRPC {

    public static final DiscordRPC INSTANCE = new DiscordRPC();

    /**
     * Ignores the handlers and never calls ready, unlike the library.
     */
    public void Discord_Initialize(String applicationId, DiscordEventHandlers handlers, boolean autoRegister, String steamId) {
        System.out.println("Discord Rich Presence (stand-in): application " + applicationId);
    }

    public void Discord_UpdatePresence(DiscordRichPresence presence) {
        System.out.println("Discord Rich Presence (stand-in): state \"" + presence.state + "\"");
    }
}
