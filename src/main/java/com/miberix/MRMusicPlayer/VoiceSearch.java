/*
 * Builds a song list from a copy of all songs and narrows it from a search bar, either as the user
 * types or from speech. Every edit of the bar, including text placed there after recognition,
 * passes through the text watcher into the adapter's filter, so spoken and typed queries take the
 * same path. The mic button launches the platform recogniser for a result under SPEECH_REQUEST,
 * and onActivityResult acts only on that request code when the result is RESULT_OK.
 */
package com.miberix.MRMusicPlayer;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Bundle;
import android.speech.RecognizerIntent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.Toast;

import com.example.tuneup.AllSongs;
import com.example.tuneup.Song;
import com.example.tuneup.SongAdapter;

import java.util.ArrayList;

/**
 * Searches all songs by title, typed or spoken; a tapped result plays and opens the player.
 */
public class VoiceSearch extends Activity {

    /**
     * Request code that ties the recogniser's reply in onActivityResult to the launch in the mic
     * button's listener; replies under any other code are passed over.
     */
    private static final int SPEECH_REQUEST = 1;
    /**
     * Kept as a field because onActivityResult writes into it long after onCreate has returned.
     */
    private EditText searchBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_voice_search);
        searchBar = (EditText) findViewById(R.id.searchbar);
        ListView results = (ListView) findViewById(R.id.voicesearchlist);
        // The adapter filters its own copy, not the all-songs list.
        final SongAdapter adapter = new SongAdapter(this, new ArrayList<Song>(AllSongs.getAllSongList()), null);
        results.setAdapter(adapter);

        searchBar.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after each change, so setText from onActivityResult filters too; clearing
                // the bar passes an empty query.
                adapter.filter(s.toString());
            }
        });

        findViewById(R.id.voiceactive).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(RecognizerIntent.ACTION_RECOGNIZE_SPEECH);
                // The free-form model asks the recogniser for open speech rather than web-search
                // phrasing.
                intent.putExtra(RecognizerIntent.EXTRA_LANGUAGE_MODEL, RecognizerIntent.LANGUAGE_MODEL_FREE_FORM);
                try {
                    // With no app able to handle ACTION_RECOGNIZE_SPEECH this throws
                    // ActivityNotFoundException, which the toast below answers instead of a crash.
                    startActivityForResult(intent, SPEECH_REQUEST);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(VoiceSearch.this, "Voice search is not supported on this device", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The recogniser's first result becomes the query.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled or failed recognition leaves the bar and the list as they were.
        if (requestCode == SPEECH_REQUEST && resultCode == RESULT_OK)
            searchBar.setText(data.getStringArrayListExtra(RecognizerIntent.EXTRA_RESULTS).get(0));
    }
}
