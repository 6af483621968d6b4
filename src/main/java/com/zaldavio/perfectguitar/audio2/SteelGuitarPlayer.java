/*
 * Prepares the steel-string guitar for playback. Ten samples go into a new SoundPool, and each of
 * keys 0 to 87 gets a sample id and a pitch rate derived from the sample's reference key. Loading
 * reports progress to uiHandler with message 101 and finishes with 102 holding the instrument id,
 * then stops reporting.
 */
package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.R;

public final class SteelGuitarPlayer extends SampledPlayer {
  private static final int[] noteResourceIds;
  /**
   * These are the keys at which each same-index sample sounds unshifted. The array must be no
   * longer than noteResourceIds, because loadSounds uses one index into both soundIds and this
   * array.
   */
  private static final int[] referenceKeys;

  static
  {
    noteResourceIds = new int[10];
    noteResourceIds[0] = R.raw.steel_e2;
    noteResourceIds[1] = R.raw.steel_a2;
    noteResourceIds[2] = R.raw.steel_d3;
    noteResourceIds[3] = R.raw.steel_g3;
    noteResourceIds[4] = R.raw.steel_b3;
    noteResourceIds[5] = R.raw.steel_e4;
    noteResourceIds[6] = R.raw.steel_a4;
    noteResourceIds[7] = R.raw.steel_b4;
    noteResourceIds[8] = R.raw.steel_e5;
    noteResourceIds[9] = R.raw.steel_ext;
    referenceKeys = new int[10];
    referenceKeys[0] = 19;
    referenceKeys[1] = 24;
    referenceKeys[2] = 29;
    referenceKeys[3] = 34;
    referenceKeys[4] = 38;
    referenceKeys[5] = 43;
    referenceKeys[6] = 48;
    referenceKeys[7] = 50;
    referenceKeys[8] = 55;
    referenceKeys[9] = 63;
  }

  public SteelGuitarPlayer(Context context, Handler uiHandler) {
    super(context, uiHandler);
    instrumentId = InstrumentManager.STEEL_GUITAR;
  }

  @Override
  protected final void loadSounds()
  {
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
    Log.e("SteelStringGuitarPlayer", "Loading Sound For Plugin");
    // The new pool lets up to eight streams sound at once.
    this.soundPool = new SoundPool(8, AudioManager.STREAM_MUSIC, 0);
    this.sampleIds = new int[88];
    this.pitchRates = new float[88];
    int sampleCount = noteResourceIds.length;
    int[] soundIds = new int[sampleCount];
    for (int k = 0; k < sampleCount; k++)
    {
      soundIds[k] = this.soundPool.load(this.appContext, noteResourceIds[k], 1);
      // k = 0, 2, 4, 6 and 8 send progress; odd k do not.
      if (((k & 0x1) != 0) || (this.uiHandler == null))
        continue;
      this.uiHandler.sendEmptyMessage(101);
    }
    int key = 0;
    while (true)
    {
      if (key >= 88)
      {
        if (this.uiHandler != null)
        {
          Message msg = Message.obtain();
          msg.what = 102;
          msg.arg1 = InstrumentManager.STEEL_GUITAR;
          this.uiHandler.sendMessage(msg);
          // Dropped so that later reloads send nothing to the UI.
          this.uiHandler = null;
        }
        return;
      }
      // Each key uses the nearest sample at or below it, pitched up by semitones
      int sampleIndex = SampledPlayer.findIndex(referenceKeys, key);
      this.sampleIds[key] = soundIds[sampleIndex];
      // Example: if findIndex returns 5 (key 43), key 47 is four semitones up and gets rate
      // 2^(4/12) ≈ 1.26.
      this.pitchRates[key] = ((float)Math.pow(2.0D, (key - referenceKeys[sampleIndex]) / 12.0F));
      if ((key == 44) && (this.uiHandler != null))
      {
        this.uiHandler.sendEmptyMessage(101);
      }
      key++;
    }
  }

  @Override
  public final String toString()
  {
    return "SteelGuitar";
  }
}
