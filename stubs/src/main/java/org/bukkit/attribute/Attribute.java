// Stand-in for the Bukkit API (stubs/): entity attributes.
package org.bukkit.attribute;

public enum Attribute {
    MAX_HEALTH
}
