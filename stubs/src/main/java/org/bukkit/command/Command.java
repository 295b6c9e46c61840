// Stand-in for the Bukkit API (stubs/): a named command.
package org.bukkit.command;

public abstract class Command {
}
