package com.zaldavio.perfectguitar.audio2;

import android.content.Context;
import android.media.SoundPool;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.zaldavio.perfectguitar.R;

/**
 * Maps all 88 keys onto ten steel samples and repitches each one to its key.
 */
public final class SteelGuitarPlayer extends SampledPlayer {
  private static final int[] noteResourceIds;
  private static final int[] referenceKeys;

  static
  {
    int[] arrayOfInt1 = new int[10];
    arrayOfInt1[0] = R.raw.steel_e2;
    arrayOfInt1[1] = R.raw.steel_a2;
    arrayOfInt1[2] = R.raw.steel_d3;
    arrayOfInt1[3] = R.raw.steel_g3;
    arrayOfInt1[4] = R.raw.steel_b3;
    arrayOfInt1[5] = R.raw.steel_e4;
    arrayOfInt1[6] = R.raw.steel_a4;
    arrayOfInt1[7] = R.raw.steel_b4;
    arrayOfInt1[8] = R.raw.steel_e5;
    arrayOfInt1[9] = R.raw.steel_ext;
    noteResourceIds = arrayOfInt1;
    int[] arrayOfInt2 = new int[10];
    arrayOfInt2[0] = 19;
    arrayOfInt2[1] = 24;
    arrayOfInt2[2] = 29;
    arrayOfInt2[3] = 34;
    arrayOfInt2[4] = 38;
    arrayOfInt2[5] = 43;
    arrayOfInt2[6] = 48;
    arrayOfInt2[7] = 50;
    arrayOfInt2[8] = 55;
    arrayOfInt2[9] = 63;
    referenceKeys = arrayOfInt2;
  }

  public SteelGuitarPlayer(Context paramContext, Handler paramHandler) {
    super(paramContext, paramHandler);
    instrumentId = 769;
  }

  @Override
  protected final void loadSounds()
  {
    // Releases any earlier pool, so a reload does not keep the old samples loaded.
    if (this.soundPool != null)
    {
      this.soundPool.release();
      this.soundPool = null;
    }
    Log.e("SteelStringGuitarPlayer", "Loading Sound For Plugin");
    this.soundPool = new SoundPool(8, 3, 0);
    // Indexed by key 0..87. Several keys share one sound ID returned by load.
    this.streamIds = new int[88];
    this.pitchRates = new float[88];
    int i = noteResourceIds.length;
    int[] arrayOfInt = new int[i];
    for (int k = 0; k < i; k++)
    {
      arrayOfInt[k] = this.soundPool.load(this.appContext, noteResourceIds[k], 1);
      // Sends message 101 for k = 0, 2, 4, 6, 8, which gives five progress ticks while loading.
      if (((k & 0x1) != 0) || (this.uiHandler == null))
        continue;
      this.uiHandler.sendEmptyMessage(101);
    }
    int m = 0;
    while (true)
    {
      if (m >= 88)
      {
        if (this.uiHandler != null)
        {
          Message localMessage = Message.obtain();
          localMessage.what = 102;
          // arg1 must stay equal to instrumentId. The handler is dropped afterwards, so later
          // reloads report no progress.
          localMessage.arg1 = 769;
          this.uiHandler.sendMessage(localMessage);
          this.uiHandler = null;
        }
        return;
      }
      // Each key uses the nearest sample at or below it, pitched up by semitones
      int n = SampledPlayer.findIndex(referenceKeys, m);
      this.streamIds[m] = arrayOfInt[n];
      // Example: key 60 uses the sample at 55, five semitones up, so the rate is 2^(5/12) ≈ 1.335.
      this.pitchRates[m] = ((float)Math.pow(2.0D, (m - referenceKeys[n]) / 12.0F));
      // This sixth and last 101 tick comes halfway through the 88 keys.
      if ((m == 44) && (this.uiHandler != null))
      {
        this.uiHandler.sendEmptyMessage(101);
      }
      m++;
    }
  }

  @Override
  public final String toString()
  {
    return "SteelGuitar";
  }
}
