/*
 * Counts sleepers in one world. The first sleeper starts one delayed task that sets the time to 0,
 * and that task is cancelled if the count falls back from one.
 */
package com.jalbetec.mc.singlepersonsleep;

import org.bukkit.Bukkit;
import org.bukkit.World;

public class WorldTimer {

    private World world;
    private int playerCount = 0;
    private int timerID;
    private Main main;

    public WorldTimer(Main main, World world) {
        this.main = main;
        this.world = world;
    }

    public World getWorld() {
        return world;
    }

    public void increasePlayers() {
        playerCount++;
        if(playerCount == 1) {
            // First sleeper: skip to morning after 60 ticks
            timerID = Bukkit.getScheduler().scheduleSyncDelayedTask(main, () -> {

                world.setTime(0);
                playerCount = 0;

            }, 60);
        }
    }

    public void decreasePlayers() {
        if(playerCount > 1)
            playerCount--;
        else {
            // The last sleeper leaving aborts the pending skip and resets the count.
            Bukkit.getScheduler().cancelTask(timerID);
            playerCount = 0;
        }
    }

}
