/*
 * Builds the page in code as a vertical list: a title, then one text line per account returned by
 * AppUtil.getAllUserData with its user name and password, then a button that closes the page
 * through finish.
 */
package com.obbenex.sdk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.sylerel.framework.util.AppUtil;
import cc.sylerel.framework.util.UserData;

/**
 * Shows the saved accounts' user names and passwords so that the player can keep them.
 */
public class DkmQuickAccountInfoPage extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(40, 40, 40, 40);
        TextView title = new TextView(this);
        title.setText("请牢记您的账号和密码");
        layout.addView(title);
        // Accounts appear in the order getAllUserData returns them; with none saved, only the
        // title and the button are shown.
        for (UserData data : AppUtil.getAllUserData(this)) {
            TextView line = new TextView(this);
            line.setText("账号：" + data.getUserName() + "  密码：" + data.getPassword());
            layout.addView(line);
        }
        Button ok = new Button(this);
        ok.setText("我已记住");
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        layout.addView(ok);
        setContentView(layout);
    }
}
