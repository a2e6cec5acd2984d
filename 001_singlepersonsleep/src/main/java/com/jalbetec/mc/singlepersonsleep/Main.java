/*
 * Lets one sleeping player skip the night in an overworld world. Bed-enter and bed-leave events
 * update a per-world WorldTimer, which is created on first use and kept in a list, and an optional
 * chat notice names the sleeper. Four settings are loaded from config.yml at enable time and read
 * on every event. The singlepersonsleep command changes them and writes them back to that file
 * straight away. load runs before the listener is registered, so the first sleep already sees the
 * saved settings.
 */
package com.jalbetec.mc.singlepersonsleep;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerBedEnterEvent;
import org.bukkit.event.player.PlayerBedLeaveEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class Main extends JavaPlugin implements Listener, CommandExecutor {

    /**
     * One entry per world that has had a sleeper; getTimer searches it linearly and entries are
     * never removed.
     */
    private List<WorldTimer> timers = new ArrayList<>();

    /**
     * Raw template whose & colour codes and %name% placeholder are resolved only when a player
     * sleeps.
     */
    private String message = "%name% is now sleeping";
    private boolean display = true;
    private boolean broadcast = false;

    /**
     * World names excluded from the feature, compared case-insensitively.
     */
    private List<String> disabled = new ArrayList<>();

    public void onEnable() {

        load();
        Bukkit.getPluginManager().registerEvents(this, this);

        System.out.println("[SinglePersonSleep] Enabled!");

    }

    public void onDisable() {

        System.out.println("[SinglePersonSleep] Disabled!");

    }

    @EventHandler
    public void onSleep(PlayerBedEnterEvent event) {

        Player p = event.getPlayer();
        // Beds outside the overworld and failed bed attempts are ignored, so neither starts nor
        // joins a timer.
        if(p.getWorld().getEnvironment() != World.Environment.NORMAL) return;
        if(event.getBedEnterResult() != PlayerBedEnterEvent.BedEnterResult.OK) return;

        for(String d : disabled) {
            if(d.equalsIgnoreCase(p.getWorld().getName())) {
                return;
            }
        }

        WorldTimer wt;
        // The timer is created on the first sleep in a world and reused afterwards, so later
        // sleepers raise the same count.
        if((wt = getTimer(p.getWorld())) == null) {
            wt = new WorldTimer(this, p.getWorld());
            timers.add(wt);
        }

        wt.increasePlayers();

        if(display) {
            // Example: template "&e%name% sleeps" for player Alex becomes yellow "Alex sleeps".
            String message = ChatColor.translateAlternateColorCodes('&', this.message).replace("%name%", p.getName());
            if(broadcast) {
                Bukkit.broadcastMessage(message);
            } else {
                // Without broadcast only players in the sleeper's world see it; the console gets
                // its own copy because it is not among them.
                for(Player p1 : p.getWorld().getPlayers()) {
                    p1.sendMessage(message);
                }
                Bukkit.getConsoleSender().sendMessage(message);
            }
        }

    }

    @EventHandler
    public void onSleepCancelled(PlayerBedLeaveEvent e) {
        Player p = e.getPlayer();
        WorldTimer wt;
        // Leaving a bed in a world that never had a sleeper is skipped; there is no environment or
        // disabled-world check on this path.
        if((wt = getTimer(p.getWorld())) != null) {
            wt.decreasePlayers();
        }
    }

    /**
     * Returns null when the world has no timer yet, which onSleep uses to decide whether to create
     * one.
     */
    WorldTimer getTimer(World w) {
        for(WorldTimer wt : timers) {
            if(wt.getWorld().equals(w)) {
                return wt;
            }
        }
        return null;
    }

    void load() {

        File f = new File(getDataFolder(), "config.yml");
        // With no file yet, the bundled default is written and the field defaults above stay in
        // force for this session.
        if(!f.exists()) { saveDefaultConfig(); return; }
        YamlConfiguration data = YamlConfiguration.loadConfiguration(f);

        String message;
        // A missing sleep-message keeps the current template.
        if((message = data.getString("sleep-message")) != null) {
            this.message = message;
        }

        try {
            broadcast = data.getBoolean("display-message-across-all-worlds");
        } catch(Exception ignored) {}

        try {
            display = data.getBoolean("display-message");
        } catch(Exception ignored) {}

        List<String> disabled;
        if((disabled = data.getStringList("disabled-worlds")) != null) {
            this.disabled = disabled;
        }


    }

    void save() {

        File f = new File(getDataFolder(), "config.yml");
        // The file is reloaded first so keys not set here are kept on save.
        YamlConfiguration data = YamlConfiguration.loadConfiguration(f);

        // Only the four command-controlled keys are overwritten.
        data.set("display-message", display);
        data.set("sleep-message", message);
        data.set("display-message-across-all-worlds", broadcast);
        data.set("disabled-worlds", disabled);

        try {
            data.save(f);
        } catch(Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onCommand(CommandSender s, Command cmd, String label, String[] args) {

        if(cmd.getName().equalsIgnoreCase("singlepersonsleep")) {

            // Only players are permission-checked; other senders such as the console can always
            // change settings.
            if(s instanceof Player) {
                if(!((Player) s).hasPermission("singlepersonsleep.command")) {
                    s.sendMessage("§cSorry! You dont have permission to use this command");
                    return false;
                }
            }

            // Help is printed for zero arguments, then execution continues; no branch below
            // matches an empty array, so false is returned.
            switch(args.length) {
                case 0:
                    s.sendMessage("§csinglepersonsleep displaymessage [true/false]");
                    s.sendMessage("§8§l>> §7Enable/Disable displaying message when player goes to sleep");
                    s.sendMessage("§csinglepersonsleep message [message]");
                    s.sendMessage("§8§l>> §7Set message that is displayed when player goes to sleep");
                    s.sendMessage("§8§l>> §7Instead of name, use %name%, for colors use &");
                    s.sendMessage("§csinglepersonsleep broadcastmessage [true/false]");
                    s.sendMessage("§8§l>> §7Display message across all worlds");
                    s.sendMessage("§csinglepersonsleep disabledworlds [add/remove] [worldname]");

                    break;
            }

            // booleanForm needs exactly two arguments with true or false in any case, e.g.
            // "displaymessage FALSE"; worldForm needs exactly three arguments starting with
            // disabledworlds.
            boolean booleanForm = args.length == 2 && args[1].matches("(?i)true|false");
            boolean worldForm = args.length == 3 && args[0].equalsIgnoreCase("disabledworlds");
            if(args.length > 1 && args[0].equalsIgnoreCase("message")) {
                // Everything after the keyword is rejoined: "message &a%name% went to bed" stores
                // "&a%name% went to bed".
                message = String.join(" ", Arrays.copyOfRange(args, 1, args.length));
            } else if(booleanForm && args[0].equalsIgnoreCase("displaymessage")) {
                display = Boolean.parseBoolean(args[1]);
            } else if(booleanForm && args[0].equalsIgnoreCase("broadcastmessage")) {
                broadcast = Boolean.parseBoolean(args[1]);
            } else if(worldForm && args[1].equalsIgnoreCase("add")) {
                disabled.add(args[2]);
            } else if(worldForm && args[1].equalsIgnoreCase("remove")) {
                // Removes every case-insensitive match, including duplicates left by repeated
                // adds.
                disabled.removeIf(args[2]::equalsIgnoreCase);
            } else {
                return false;
            }
            // Values already apply to the next bed event, since the fields are read live; saving
            // keeps them across restarts.
            save();
            s.sendMessage("§aSaved: " + String.join(" ", args));
            return true;

        }

        return false;
    }

}
