/*
 * Shows the string from the "msg" intent extra in the layout's msg_txt view; this screen does
 * nothing else.
 */
package com.dramerio.child.activity;

import android.os.Bundle;
import android.widget.TextView;

import com.dramerio.child.R;

public class MsgCheckActivity extends BaseActivity {

    private String msg = "";
    private TextView msgText;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.a_modify_child);
        msg = getIntent().getStringExtra("msg");
        msgText = (TextView) findViewById(R.id.msg_txt);
        msgText.setText(msg);
    }

}
