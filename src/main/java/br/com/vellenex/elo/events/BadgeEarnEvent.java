/*
 * Bukkit event carrying a player name and a badge's id, name and description as plain strings, so
 * listeners need no Badge object. The Badge constructor copies those three fields when the event
 * is built, and a null badge throws a NullPointerException there.
 */
package br.com.vellenex.elo.events;

import br.com.vellenex.elo.models.Badge;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class BadgeEarnEvent extends Event {
    /**
     * One handler list shared by all instances, returned both by getHandlers and by the static
     * getHandlerList that Bukkit looks up.
     */
    private static final HandlerList HANDLERS = new HandlerList();
    
    private final String playerName;
    private final String badgeId;
    private final String badgeName;
    private final String badgeDescription;
    
    public BadgeEarnEvent(String playerName, String badgeId, String badgeName, String badgeDescription) {
        this.playerName = playerName;
        this.badgeId = badgeId;
        this.badgeName = badgeName;
        this.badgeDescription = badgeDescription;
    }
    
    public BadgeEarnEvent(String playerName, Badge badge) {
        this.playerName = playerName;
        this.badgeId = badge.getId();
        this.badgeName = badge.getName();
        this.badgeDescription = badge.getDescription();
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public String getBadgeId() {
        return badgeId;
    }
    
    public String getBadgeName() {
        return badgeName;
    }
    
    public String getBadgeDescription() {
        return badgeDescription;
    }
    
    @Override
    public HandlerList getHandlers() {
        return HANDLERS;
    }
    
    public static HandlerList getHandlerList() {
        return HANDLERS;
    }
}
