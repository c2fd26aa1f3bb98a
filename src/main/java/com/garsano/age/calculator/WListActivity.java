package com.garsano.age.calculator;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import model.Event;

import java.util.List;

/**
 * Lists every stored event so that the widget set-up can pick one. The picked event is handed
 * back as "result".
 */
public class WListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_wlist);
        // -1 applies no list filter, so every event is listed.
        List events = new TaskDatabaseHelper(this).getTasksByList(-1);
        ListView listView = findViewById(R.id.eventlist);
        listView.setAdapter(new EventAdapter(this, R.layout.wlist_item, R.id.txt_note, events));
        listView.setOnItemClickListener((parent, view, position, id) -> onEventClick((Event) events.get(position)));
    }

    private void onEventClick(Event event) {
        Intent intent = new Intent();
        intent.putExtra("result", event);
        setResult(RESULT_OK, intent);
        finish();
    }
}
