// Stand-in for the Bukkit API (stubs/): something the plugin manager hands to listeners.
package org.bukkit.event;

public abstract class Event {
}
