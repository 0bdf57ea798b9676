/*
 * Shows the region list from R.array.areas and returns the tapped entry to the caller as province,
 * city and district extras.
 */
package com.zalveno.qdguanghan.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.boyile.tg.shop.R;

public class LocationActivity extends ActivityBase {
    @Override
    protected String getPageName() { return "LocationActivity"; }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String[] areas = getResources().getStringArray(R.array.areas);
        ListView list = new ListView(this);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, areas));
        list.setOnItemClickListener((parent, view, position, id) -> {
            // Each entry must hold at least three space-separated words, and words after the third
            // are dropped; for example "A B C" yields province A, city B, district C.
            String[] parts = areas[position].split(" ");
            setResult(RESULT_OK, new Intent()
                    .putExtra("province", parts[0])
                    .putExtra("city", parts[1])
                    .putExtra("district", parts[2]));
            finish();
        });
        setContentView(list);
    }
}
