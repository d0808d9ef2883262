/*
 * Bukkit event that holds the earning player's name and a reference to the Badge itself rather
 * than copied fields, with one static handler list serving every instance as Bukkit's event
 * registration expects.
 */
package br.com.vellenex.elo.events;

import br.com.vellenex.elo.models.Badge;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BadgeEarnedEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    
    private final String playerName;
    private final Badge badge;
    
    public BadgeEarnedEvent(String playerName, Badge badge) {
        this.playerName = playerName;
        this.badge = badge;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public Badge getBadge() {
        return badge;
    }
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
