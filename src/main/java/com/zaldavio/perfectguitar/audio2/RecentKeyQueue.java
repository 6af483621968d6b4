/*
 * Keeps at most two recently used sound keys, each pinned in InstrumentManager.refCounts by one
 * extra reference. evictOldest must run before markRecent for a new key: it unpins the oldest key
 * so the new one can take its place.
 */
package com.zaldavio.perfectguitar.audio2;

import java.util.LinkedList;

public final class RecentKeyQueue {

	final InstrumentManager manager;

	private LinkedList<String> recentKeys;

	public RecentKeyQueue( InstrumentManager manager ) {
		this.manager = manager;
		this.recentKeys = new LinkedList();
	}

	public final void clearRecent() {
		this.recentKeys.clear();
	}

	public final void evictOldest( String key ) {
		// Example: with [A, B] recent, requesting C releases A's pin and leaves [B]. markRecent
		// then adds C.
		if ( !this.recentKeys.contains( key ) && this.recentKeys.size() >= 2 ) {
			this.manager.releaseKey( this.recentKeys.poll() );
		}
	}

	public final void markRecent( String key ) {
		// A key that is already recent moves to the back, the newest end, without a second pin.
		if ( this.recentKeys.contains( key ) ) {
			this.recentKeys.remove( key );
			this.recentKeys.add( key );
		} else if ( ( this.recentKeys.size() < 2 )
		        && ( this.manager.refCounts.containsKey( key ) ) ) {
			this.recentKeys.offer( key );
			int count = this.manager.refCounts.get( key ).intValue();
			this.manager.refCounts.put( key, count + 1 );
		}

	}

	public final String toString() {
		return this.recentKeys.toString();
	}
}
