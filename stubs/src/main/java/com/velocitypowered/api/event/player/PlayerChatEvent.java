/* Stand-in for Velocity's API (the host proxy is not served here): only the members StaffCore and the stand-in proxy call. */
package com.velocitypowered.api.event.player;

import com.velocitypowered.api.event.ResultedEvent;
import com.velocitypowered.api.proxy.Player;

/** Fired when a player sends a chat message; a denied message is not delivered. */
public final class PlayerChatEvent implements ResultedEvent<PlayerChatEvent.ChatResult> {
    private final Player player;
    private ChatResult result = new ChatResult(true);

    public PlayerChatEvent(Player player) { this.player = player; }

    public Player getPlayer() { return player; }
    @Override public ChatResult getResult() { return result; }
    @Override public void setResult(ChatResult result) { this.result = result; }

    public record ChatResult(boolean isAllowed) implements ResultedEvent.Result {
        public static ChatResult denied() { return new ChatResult(false); }
    }
}
