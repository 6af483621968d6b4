/*
 * Lets the user browse chords by root note and build the chord list used by GuitarActivity. Twelve
 * note buttons choose a root, and ChordsHandler refills the child chord list for that position.
 * Tapping a child chord or a grid entry shows it in ShowChordsView. The selected list starts from
 * GuitarActivity's shared static list, or is loaded from the last saved file or a bundled asset.
 * On back it is handed to GuitarActivity and then returned as an activity result or sent on
 * through the widget service.
 */
package com.zaldavio.perfectguitar.guitar;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.zaldavio.perfectguitar.R;
import com.zaldavio.perfectguitar.StoragePaths;
import com.zaldavio.perfectguitar.appwidget.AppWidgetGuitarPlayService;
import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class ChordsLibraryActivity extends Activity implements AdapterView.OnItemClickListener,ChordSelectListener{

    LinearLayout baseChordsLayout;
    ListView childChordsList;
    ShowChordsView showChordsView;
    TextView currentChordsName;
    ScrollView chordScrollView;
    /**
     * A button's position in baseChordsLayout is its index here and is the arg1 sent with
     * UPDATE_CHILD_CHORDS.
     */
    String[] noteNames = new String[]{"A", "A#", "B", "C", "C#", "D", "D#", "E", "F", "F#", "G", "G#"};
    Chords selectedChord;
    ArrayList<Chords> childChords;
    ChildChordsAdapter childChordsAdapter = null;
    SelectedChordsAdapter selectedChordsAdapter = null;
    int itemHeight;
    Resources resources;
    ArrayList<Chords> selectedChordsList;
    GridView selectedChordsGrid;
    /**
     * Set when launched with the widget action; onKeyDown uses it to choose how the list leaves
     * this screen.
     */
    boolean startedByWidget = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.chords_library_layout);
        itemHeight = (int) getResources().getDimension(R.dimen.base_chords_item_height);
        resources = getResources();
        
        final Intent intent = getIntent();
        final String action = intent.getAction();
        if ("start_by_widget_service".equals(action)) {
            startedByWidget = true;
        }

        // selectedChordsList aliases this shared static list, so changes to it reach
        // GuitarActivity directly until loadChordsList replaces the reference.
        if (GuitarActivity.chordList == null) {
            GuitarActivity.chordList = new ArrayList<Chords>();
        }
        selectedChordsList = GuitarActivity.chordList;
        // Loads from storage only when the shared list is empty, so a list carried over from
        // earlier is kept.
        if(selectedChordsList.size() == 0) {
            loadChordsList();
        }
        selectedChordsAdapter = new SelectedChordsAdapter(this);

        childChordsList = (ListView) findViewById(R.id.child_chords_listView);
        baseChordsLayout = (LinearLayout) findViewById(R.id.base_chords_layout);
        populateNoteButtons();
        showChordsView = (ShowChordsView) findViewById(R.id.show_chords_view);
        currentChordsName = (TextView) findViewById(R.id.current_show_chords_name);
        chordScrollView = (ScrollView) findViewById(R.id.showChordScrollView);
        selectedChordsGrid = (GridView) findViewById(R.id.selected_chords_list);
        selectedChordsGrid.setAdapter(selectedChordsAdapter);

        showChordsView.setScrollView(chordScrollView);
        childChordsList.setOnItemClickListener(this);
        selectedChordsGrid.setOnItemClickListener(this);

        // handleMessage is called directly, so the child list is filled synchronously for position
        // 0, the button populateNoteButtons draws highlighted.
        Message msg = new Message();
        msg.what = UPDATE_CHILD_CHORDS;
        msg.arg1 = 0;
        handler.handleMessage(msg);
    }

    private void populateNoteButtons() {
        final int len = noteNames.length;
        for (int i = 0; i < len; i++) {
            ChordButton button = new ChordButton(this, i, this);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            params.weight = 1f;
            button.setText(noteNames[i]);
            // The first button is drawn highlighted to match the initial position 0 filled in
            // onCreate.
            if (i == 0) {
                button.setBackgroundColor(getResources().getColor(R.color.chordslibrary_item_bg_color));
                button.setTextColor(android.graphics.Color.WHITE);
            } else {
                button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
                button.setTextColor(android.graphics.Color.parseColor("#333333"));
            }
            button.setTypeface(Typeface.SANS_SERIF, Typeface.BOLD);
            params.height = itemHeight;
            baseChordsLayout.addView(button, params);
        }
    }

    private void loadChordsList() {
        InputStream inputStream = null;
        ByteArrayOutputStream out = null;
        try {
            // Prefers the last saved chords file and falls back to the bundled asset when the path
            // is null or the file is missing.
            String chordsPath = StoragePaths.getLastChordsFile();
            File chordFile = null;
            if (chordsPath != null) {
                chordFile = new File(chordsPath);
            }
            if (chordFile != null && chordFile.exists()) {
                inputStream = new FileInputStream(chordsPath);
            } else {
                inputStream = getAssets().open("guitarchords/default_chords_list.json");
            }
            out = new ByteArrayOutputStream();
            byte[] buffer = new byte[1024];
            int len;
            // The whole stream is collected before decoding as UTF-8, so a multi-byte character
            // split across 1024-byte chunks still decodes correctly.
            while ((len = inputStream.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            String jsonChordsStr = out.toString("UTF-8").trim();
            Gson gson = new Gson();
            ArrayList<Chords> chordList = gson.fromJson(jsonChordsStr, new ChordsTypeToken().getType());
            // A null or empty parse keeps the current list; a successful parse replaces the
            // reference, so GuitarActivity.chordList stops sharing it until onKeyDown hands it
            // back.
            if (chordList != null && chordList.size() > 0) {
                selectedChordsList = chordList;
            }
            // sendEmptyMessage queues the update, so it runs after onCreate has created the
            // adapter and grid. It is reached only when reading and parsing succeed; any exception
            // is printed and the list is left as it was.
            handler.sendEmptyMessage(UPDATE_SELECTED_CHORDS);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public final void onChordClick(View view, int position) {
        ChordButton selectedButton = (ChordButton) view;
        // A repeat tap on the highlighted note returns early, so the child list is not rebuilt.
        if (selectedButton.isChordSelected()) return;
        selectedButton.setBackgroundColor(getResources().getColor(R.color.chordslibrary_item_bg_color));
        selectedButton.setTextColor(android.graphics.Color.WHITE);
        selectedButton.setChordSelected(true);

        final int len = baseChordsLayout.getChildCount();
        // Positions match child indices because populateNoteButtons adds buttons in order; every
        // other button is cleared so only one stays highlighted.
        for (int i = 0; i < len; i++) {
            if (i == position) continue;
            ChordButton button = (ChordButton) baseChordsLayout.getChildAt(i);
            button.setBackgroundColor(android.graphics.Color.TRANSPARENT);
            button.setTextColor(android.graphics.Color.parseColor("#333333"));
            button.setChordSelected(false);
        }
        Message message = new Message();
        message.what = UPDATE_CHILD_CHORDS;
        message.arg1 = position;
        handler.handleMessage(message);
    }

    public static final int UPDATE_CHILD_CHORDS = 0;
    public static final int UPDATE_SELECTED_CHORDS = 3;
    /**
     * Field initializers run before onCreate, so the handler is ready when onCreate and
     * loadChordsList use it.
     */
    Handler handler = new ChordsHandler(this);

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the chord view's bitmaps once the activity is gone.
        showChordsView.recycleBitmaps();
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Both lists share this listener, and the parent's id tells them apart.
        if (parent.getId() == R.id.child_chords_listView) {
            selectedChord = childChords.get(position);
            showChordsView.setChords(selectedChord);
            currentChordsName.setText(selectedChord.getName());
            // The adapter is notified only when the highlighted row changes.
            if (childChordsAdapter.getSelectedPosition() != position) {
                childChordsAdapter.setSelectedPosition(position);
                childChordsAdapter.notifyDataSetChanged();
            }
        } else if (parent.getId() == R.id.selected_chords_list) {
            selectedChord = selectedChordsList.get(position);
            showChordsView.setChords(selectedChord);
            currentChordsName.setText(selectedChord.getName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // Both launch modes hand the current list to GuitarActivity first.
            GuitarActivity.setSelectedChords(selectedChordsList);
            if (!startedByWidget) {
                Intent intent = new Intent();
                // ArrayList and Chords are both Serializable, so the whole list fits in one extra.
                intent.putExtra("selected_chords_list", selectedChordsList);
                setResult(RESULT_OK, intent);
            } else {
                Intent intent = new Intent(this, AppWidgetGuitarPlayService.class);
                // In widget mode no result is set; the service is started instead, with the list
                // already handed over above.
                intent.putExtra("action_key", 6);
                startService(intent);
            }
            finish();
        }
        return super.onKeyDown(keyCode, event);
    }
}
