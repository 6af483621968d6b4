/*
 * Empty abstract base that PlaybackController extends; it declares no members.
 */
package com.zaldavio.perfectguitar.midi;

public abstract class Playback {
}
