/*
 * Stand-in for the chat list screen of the maker's Firebase chat library (firebasechatlib): that
 * library is not served and needs a reachable Firebase. This plain screen shows "Chats" and, when
 * left with back, finishes with RESULT_OK (the app's HomeActivity restarts on it).
 */
package com.galtelor.firebasechatlib.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class ChatListActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setText("Chats");
        setContentView(textView);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_OK);
        super.onBackPressed();
    }
}
