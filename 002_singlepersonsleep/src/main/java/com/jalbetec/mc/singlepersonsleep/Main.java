package com.jalbetec.mc.singlepersonsleep;

import java.util.HashMap;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener {

	private HashMap<World, Integer> sleeping = new HashMap<>();
	private HashMap<World, Integer> tasks = new HashMap<>();
	
	@Override
	public void onEnable() {
		System.out.println("[SinglePersonSleep] Enabled!");
		Bukkit.getPluginManager().registerEvents(this, this);
	}

	@Override
	public void onDisable() {
		System.out.println("[SinglePersonSleep] Disabled!");
	}
	
	@EventHandler
	public void onSleep (PlayerBedEnterEvent event) {
		Player p = event.getPlayer();
		// Only successful bed entries in normal worlds are counted.
		if (p.getWorld().getEnvironment() == World.Environment.NORMAL && event.getBedEnterResult() == PlayerBedEnterEvent.BedEnterResult.OK) {
			if (sleeping.containsKey(p.getWorld()))
				sleeping.put(p.getWorld(), sleeping.get(p.getWorld()) + 1);
			else
				sleeping.put(p.getWorld(), 1);
			
			Bukkit.broadcastMessage(p.getName() + " is sleeping");
			
			// First sleeper in this world: skip the night after a short delay if someone is still in bed
			if (sleeping.get(p.getWorld()) == 1) {
				tasks.put(p.getWorld(), Bukkit.getScheduler().scheduleSyncDelayedTask(this, () -> {
					// Runs 60 ticks (about three seconds) later and skips the night only if
					// someone is still counted in bed. Removing the entry resets the count.
					if (sleeping.containsKey(p.getWorld()) && sleeping.get(p.getWorld()) > 0) {
						p.getWorld().setTime(0L);
						sleeping.remove(p.getWorld());
					}
				}, 60L));
			}
		}
	}
	
	@EventHandler
	public void onSleepCancelled(PlayerBedLeaveEvent e) {
		Player p = e.getPlayer();
		if (sleeping.containsKey(p.getWorld())) {
			// The entry is dropped instead of being stored as 0, so the next player to lie down
			// counts as first and schedules a fresh skip; the pending one is cancelled.
			if (sleeping.get(p.getWorld()) == 1) {
				sleeping.remove(p.getWorld());
				Bukkit.getScheduler().cancelTask(tasks.get(p.getWorld()));
			} else
				sleeping.put(p.getWorld(), sleeping.get(p.getWorld()) - 1);
		}
	}
	
}
