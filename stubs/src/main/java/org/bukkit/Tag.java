// Stand-in for the Bukkit API (stubs/): material tags.
package org.bukkit;

public interface Tag<T> {
    /** Logs and the Nether stems. */
    Tag<Material> LOGS = material -> material.name().endsWith("_LOG") || material.name().endsWith("_STEM");

    boolean isTagged(T item);
}
