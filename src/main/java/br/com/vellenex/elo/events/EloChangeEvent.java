/*
 * Bukkit event describing an Elo change for one player: the signed amount and whether it came from
 * a win.
 */
package br.com.vellenex.elo.events;

import org.bukkit.event.Event;
import org.bukkit.event.HandlerList;

public class EloChangeEvent extends Event {
    private static final HandlerList handlers = new HandlerList();
    
    private final String playerName;
    private final int eloChange;
    private final boolean isWinner;
    /**
     * Plain flag starting false; the class does not implement Cancellable, so setting it has
     * effect only where the code firing the event reads isCancelled.
     */
    private boolean cancelled;
    
    public EloChangeEvent(String playerName, int eloChange, boolean isWinner) {
        this.playerName = playerName;
        this.eloChange = eloChange;
        this.isWinner = isWinner;
        this.cancelled = false;
    }
    
    public String getPlayerName() {
        return playerName;
    }
    
    public int getEloChange() {
        return eloChange;
    }
    
    public boolean isWinner() {
        return isWinner;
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
