/*
 * Bukkit event reporting a player's move from one rank to another, with both RankInfo objects
 * stored as given and no null checks.
 */
package br.com.vellenex.elo.events;

import br.com.vellenex.elo.models.RankInfo;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class RankChangeEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    
    private final String playerName;
    private final RankInfo oldRank;
    private final RankInfo newRank;
    /**
     * Starts false; this type is not Cancellable either, so only code that fires it and then reads
     * isCancelled can honour the flag.
     */
    private boolean cancelled;
    
    public RankChangeEvent(String playerName, RankInfo oldRank, RankInfo newRank) {
        this.playerName = playerName;
        this.oldRank = oldRank;
        this.newRank = newRank;
        this.cancelled = false;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public RankInfo getOldRank() {
        return oldRank;
    }
    
    public RankInfo getNewRank() {
        return newRank;
    }
    
    public boolean isCancelled() {
        return cancelled;
    }
    
    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
    
    @Override
    public HandlerList getHandlers() {
        return handlers;
    }
    
    public static HandlerList getHandlerList() {
        return handlers;
    }
}
