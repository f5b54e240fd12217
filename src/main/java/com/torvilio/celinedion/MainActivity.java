/*
 * Shows the song list: the title of each entry of ActivitySettingsClass.data, in list order, fills
 * a ListView, and a tap starts ActivityLyrics with the row index as the "position" extra. Because
 * rows follow list order, that index is also the song's index in ActivitySettingsClass.data.
 */
package com.torvilio.celinedion;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Song list: the titles of ActivitySettingsClass.data; a tap opens that song's lyrics.
 */
public class MainActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        List<String> titles = new ArrayList<String>();
        for (ActivityMusicData song : ActivitySettingsClass.data) {
            titles.add(song.getJudulLagu());
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Intent intent = new Intent(MainActivity.this, ActivityLyrics.class);
                intent.putExtra("position", position);
                startActivity(intent);
                // Finishing leaves no list behind the lyrics screen; that screen's back press
                // starts a fresh MainActivity instead, as ActivityLyricsTest checks.
                finish();
            }
        });
    }
}
