/*
 * Developer-only screen that runs the SQL typed into a text field against the app database and
 * shows the rows below it. Each row prints its first four columns separated by commas, "empty" is
 * printed when there are no rows and errors print their message. Non-developer builds show a
 * toast, and the screen is never wired up.
 */
package com.jalroza.rawanyol.speed.ui;

import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.jalroza.rawanyol.data.Database;
import com.jalroza.rawanyol.speed.MyApplication;
import com.jalroza.rawanyol.speed.R;

public class SqlActivity extends BaseCompatActivity implements View.OnClickListener {
    private static final String TAG = "SqlActivity";
    private EditText mTxtSql;
    private TextView mMessage;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!isOnCreateOk()) {
            return;
        }
        // Returning here leaves the views unbound and the button without a listener, so nothing
        // can run.
        if (!MyApplication.isDev()) {
            showToast("Need to be Dev");
            return;
        }
        mTxtSql = findViewById(R.id.txtSql);
        mMessage = findViewById(R.id.message);
        findViewById(R.id.btnGo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        final int id = v.getId();
        if (id == R.id.btnGo) {
            String sql = mTxtSql.getText().toString();
            Database database = MyApplication.database();
            // Columns 0 to 3 are read, so a result with fewer columns throws, the row is not
            // appended and the error is shown. Output accumulates across runs.
            try (Cursor c = database.query(sql, null)) {
                // A query with no rows prints "empty"; the cursor is closed by try-with-resources
                // either way.
                if (c.moveToFirst()) {
                    do {
                        mMessage.append(c.getString(0) + ", " +
                                c.getString(1) + ", " +
                                c.getString(2) + ", " +
                                c.getString(3) + "\n");
                    } while (c.moveToNext());
                } else {
                    mMessage.append("empty" + "\n");
                }
            } catch (Exception e) {
                // An exception without a message prints "null".
                mMessage.append(e.getMessage() + "\n");
            }

        }
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_sql;
    }

    @Override
    boolean shouldBeFullScreen() {
        return false;
    }
}
