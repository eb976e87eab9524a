/*
 * Stand-in for the chat screen of the maker's Firebase chat library (firebasechatlib): that library
 * is not served and needs a reachable Firebase. This plain screen shows whom the chat is with,
 * taken from the SELECTED_USER_USERNAME extra.
 */
package com.galtelor.firebasechatlib.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.widget.TextView;

public class ChatActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String userName = getIntent().getStringExtra("SELECTED_USER_USERNAME");
        TextView textView = new TextView(this);
        textView.setGravity(Gravity.CENTER);
        textView.setTextSize(20);
        textView.setText(userName == null ? "Chat" : "Chat with " + userName);
        setContentView(textView);
    }
}
