package com.zaldavio.perfectguitar;

/**
 * Receives the position of the tapped sidebar row, as passed by SidebarItemClickListener.
 */
public interface SidebarCallback {
	void onSelected(int position);
}
