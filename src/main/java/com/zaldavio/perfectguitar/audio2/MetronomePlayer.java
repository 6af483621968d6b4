/*
 * Plays two metronome click samples through a SoundPool: loadSounds creates the pool and playSound
 * fires one sample. The inherited note-stopping hooks are left empty, so each click plays out.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;

import com.zaldavio.perfectguitar.R;

public final class MetronomePlayer extends SoundPlayer {
  protected MetronomePlayer(Context context, Handler uiHandler) {
    super(context, uiHandler);
    instrumentId = InstrumentManager.METRONOME;
  }

  @Override
  protected final void fadeOutStream(int streamId)
  {
  }

  @Override
  protected final void loadSounds()
  {
    // An existing pool is kept, so calling this again loads nothing a second time.
    if (soundPool == null)
    {
      this.sampleIds = new int[2];
      this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
      this.sampleIds[0] = this.soundPool.load(this.appContext, R.raw.tick, 1);
      this.sampleIds[1] = this.soundPool.load(this.appContext, R.raw.tock, 1);
    }
  }

  @Override
  protected final void releaseNote(ActiveNote note)
  {
  }
  
  public final int playSound(int id)
  {
	int streamId = -1;
	try {
		// id 0 is the tick and id 1 the tock. An out-of-range id or a pool that was never created
		// ends in the catch and returns -1.
		streamId = soundPool.play(sampleIds[id], 0.5f, 0.5f, 1, 0, 1f);
	} catch (Exception e) {}
	return streamId;
  }

  @Override
  protected final void stopNote(ActiveNote note)
  {
  }

  @Override
  public final void stopAll()
  {
  }

  @Override
  public final String toString()
  {
    return "metro";
  }
}
