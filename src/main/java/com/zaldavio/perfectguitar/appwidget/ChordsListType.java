/*
 * A TypeToken subclass whose generic superclass records ArrayList<Chords>, giving Gson the element
 * type when loadChords parses the chord JSON.
 */
package com.zaldavio.perfectguitar.appwidget;

import com.zaldavio.perfectguitar.guitar.Chords;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;

// Gson 反序列化和弦列表时使用的类型
final class ChordsListType extends TypeToken<ArrayList<Chords>> {
	final AppWidgetGuitarPlayService service;
	
	ChordsListType(AppWidgetGuitarPlayService service) {
		super();
		this.service = service;
	}
}
