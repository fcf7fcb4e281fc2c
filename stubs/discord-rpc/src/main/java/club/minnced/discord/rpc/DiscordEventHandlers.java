/*
 * Only a ready callback.
 */
package club.minnced.discord.rpc;

/**
 * Stand-in for the Discord Rich Presence library: the handlers given at initialisation.
 */
public class DiscordEventHandlers {

    public OnReady ready;

    public interface OnReady {
        void accept(DiscordUser user);
    }
}
