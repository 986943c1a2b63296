package com.torbedor.iReader.ui.activity;

import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.torbedor.iReader.DB.DBAdapter;
import com.torbedor.iReader.toolbar.ZYToolbar;
import com.vellelor.iReaderFree.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.Timer;

/**
 * Forgotten app-lock pattern: the user proves to own the shelf by picking, among nine titles, the
 * one that is on their shelf. A right pick unlocks (or switches the lock off when asked to); every
 * third wrong pick locks the grid for a countdown.
 */
public class AppLockForgetPasswordActivity extends AppLockActivityBase {

    private static final int OPTION_COUNT = 9;
    private static final int LOCK_SECONDS = 30;
    /** Titles offered next to the user's own book; any that are on the shelf are left out. */
    private static final String[] DECOYS = {"Pride and Prejudice", "Moby Dick", "War and Peace", "Ulysses",
            "Don Quixote", "Hamlet", "The Odyssey", "Middlemarch", "Jane Eyre", "Emma", "Dracula",
            "Frankenstein", "Great Expectations", "Anna Karenina", "Walden", "Little Women"};

    GridView gridView;
    ArrayAdapter<String> gridAdapter;
    float horizontalSpacing;
    float verticalSpacing;
    CharSequence correctAnswer = "";
    boolean closeAppLock;
    int wrongCount;
    TextView remindText;
    List<CharSequence> errorReminds = new ArrayList<CharSequence>();
    int errorRemindIndex;
    int countdown;
    View countdownLayout;
    TextView countdownText;

    private final List<String> options = new ArrayList<String>();
    private final List<String> shelfNames = new ArrayList<String>();
    private final Random random = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        closeAppLock = getIntent().getBooleanExtra("close_app_lock", false);
        errorReminds.add("That book is not on your shelf.");
        errorReminds.add("Not this one. Look for a book you keep on your shelf.");

        FrameLayout root = new FrameLayout(this);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int pad = dp(24);
        content.setPadding(pad, pad * 2, pad, pad);
        remindText = new TextView(this);
        remindText.setGravity(Gravity.CENTER);
        remindText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        remindText.setText("Pick the book that is on your shelf");
        content.addView(remindText);
        gridView = new GridView(this);
        gridView.setNumColumns(3);
        gridView.setPadding(0, pad, 0, 0);
        content.addView(gridView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        root.addView(content);

        LinearLayout countdownBox = new LinearLayout(this);
        countdownBox.setGravity(Gravity.CENTER);
        countdownBox.setBackgroundColor(0xCCFFFFFF);
        countdownBox.setClickable(true);
        countdownText = new TextView(this);
        countdownText.setGravity(Gravity.CENTER);
        countdownBox.addView(countdownText);
        countdownBox.setVisibility(View.GONE);
        countdownLayout = countdownBox;
        root.addView(countdownBox, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        // the toolbar of the app-lock screens (AppLockActivityBase), over the page's top padding
        ZYToolbar toolbar = new ZYToolbar(this);
        toolbar.setId(R.id.toolbar_layout_id);
        root.addView(toolbar, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                getResources().getDimensionPixelSize(R.dimen.general_titlebar_height)));
        setContentView(root);

        loadShelfNames();
        gridAdapter = new ArrayAdapter<String>(this, 0, options) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                TextView text = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
                text.setId(R.id.forget_password_textview);
                text.setGravity(Gravity.CENTER);
                text.setMinHeight(dp(72));
                text.setPadding(dp(6), dp(6), dp(6), dp(6));
                text.setBackgroundColor(0xFFF2F2F2);
                text.setTextColor(Color.BLACK);
                text.setText(getItem(position));
                return text;
            }
        };
        refreshOptions();
        horizontalSpacing = dp(10);
        verticalSpacing = dp(10);
        gridView.post(new ApplyGridSpacingTask(this));
        gridView.setOnItemClickListener(new ForgetPasswordItemClickListener(this));
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    private void loadShelfNames() {
        Cursor cursor = null;
        try {
            cursor = DBAdapter.getInstance().queryBooks("shelfhide<>1", null, null);
            if (cursor != null) {
                int nameIndex = cursor.getColumnIndex("name");
                while (cursor.moveToNext()) {
                    String name = cursor.getString(nameIndex);
                    if (!TextUtils.isEmpty(name) && !shelfNames.contains(name)) {
                        shelfNames.add(name);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /** Deals a new set: one book from the shelf among titles that are not on it. */
    void refreshOptions() {
        options.clear();
        List<String> decoys = new ArrayList<String>();
        for (String decoy : DECOYS) {
            if (!shelfNames.contains(decoy)) {
                decoys.add(decoy);
            }
        }
        Collections.shuffle(decoys, random);
        if (shelfNames.isEmpty()) {
            // Without a book on the shelf there is nothing to prove ownership with.
            correctAnswer = "";
            remindText.setText("There is no book on your shelf to check with.");
        } else {
            correctAnswer = shelfNames.get(random.nextInt(shelfNames.size()));
            options.add(correctAnswer.toString());
        }
        for (int i = 0; options.size() < OPTION_COUNT && i < decoys.size(); i++) {
            options.add(decoys.get(i));
        }
        Collections.shuffle(options, random);
        if (gridAdapter != null) {
            gridAdapter.notifyDataSetChanged();
        }
    }

    /** Covers the grid and counts down before another try is allowed. */
    void onTooManyErrors() {
        countdown = LOCK_SECONDS;
        countdownLayout.setVisibility(View.VISIBLE);
        setGuestureEnable(false);
        Timer timer = new Timer();
        timer.schedule(new CountdownTimerTask(this, timer), 0, 1000);
    }
}
