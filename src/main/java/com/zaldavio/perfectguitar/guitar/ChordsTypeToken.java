/*
 * Captures the generic type ArrayList<Chords> so Gson can turn a JSON array into that list; the
 * activity field is stored but not read here.
 */
package com.zaldavio.perfectguitar.guitar;

import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

final class ChordsTypeToken extends TypeToken<ArrayList<Chords>> {
    final GuitarActivity activity;
    
    ChordsTypeToken(GuitarActivity activity) {
        super();
        this.activity = activity;
    }

    ChordsTypeToken() {
        this(null);
    }
}
