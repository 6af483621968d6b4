/*
 * Empty interface with no methods; implementing it adds no behavior.
 */
package com.zaldavio.perfectguitar;

public interface SidebarStateListener {
}
