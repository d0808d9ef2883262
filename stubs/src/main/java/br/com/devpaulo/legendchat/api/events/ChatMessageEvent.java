// Stand-in for the LegendChat plug-in: written from the VelleNex Elo plug-in's calls, not the real plug-in.
package br.com.devpaulo.legendchat.api.events;

import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.entity.Player;
import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

/**
 * A chat message about to be sent; listeners fill the tags of the channel's format.
 */
public class ChatMessageEvent extends Event {
    private static final HandlerList HANDLERS = new HandlerList();

    private final Player sender;
    private final Map<String, String> tags = new LinkedHashMap<>();

    public ChatMessageEvent(Player sender) {
        this.sender = sender;
    }

    public Player getSender() {
        return sender;
    }

    public void setTagValue(String tag, String value) {
        tags.put(tag, value);
    }

    public Map<String, String> getTags() {
        return tags;
    }

    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }

    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
