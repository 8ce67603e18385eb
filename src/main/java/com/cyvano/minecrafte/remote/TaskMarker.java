/*
 * An empty interface with no methods. ApiTask implements it, so its tasks carry this type.
 */
package com.cyvano.minecrafte.remote;

public interface TaskMarker {
}
