/*
 * Shows the stored birthdays in a grid and lets the user search, sort, select and delete them, and
 * open the add, detail and settings screens. The list is always read through
 * BirthdayDatabase.getAllBirthdays and shown through a new BirthdayAdapter on each reload: on
 * start, when a screen opened through the result launcher returns, after a delete and after a sort
 * choice. Opening the add, detail or settings screen first records a pendingAction, then shows an
 * interstitial ad whose callback runs runPendingAction, so the pending fields must be set before
 * the ad call. The sort choice is saved under "preferOrder" in the "BirthdayApp" preferences,
 * which the alarm receivers also open.
 */
package best.live_wallpapers.name_on_birthday_cake.birthday_reminder;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.text.style.ForegroundColorSpan;
import android.util.SparseBooleanArray;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.view.ActionMode;
import androidx.appcompat.widget.AppCompatButton;

import app.adapters.BirthdayAdapter;

import best.live_wallpapers.name_on_birthday_cake.MyApplication;
import best.live_wallpapers.name_on_birthday_cake.R;
import best.live_wallpapers.name_on_birthday_cake.unified.GalaxyAdsUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.File;
import java.util.List;
import java.util.Locale;

public class ListBirthday extends AppCompatActivity {
    BirthdayAdapter adapter;
    EditText searchBox;
    GridView gridView;
    SharedPreferences prefs;
    BirthdayDatabase dbHelper;
    List<Birthday> birthdays;
    AppCompatButton clearButton;
    TextView emptyText;
    FloatingActionButton fab;
    ActionMode actionMode;
    /**
     * Sort labels; a label's index is the value stored under "preferOrder", so 0 is "Days left"
     * and 1 is "Name".
     */
    private String[] sortOptions;
    private AlertDialog.Builder dialogBuilder;
    SharedPreferences.Editor editor;
    // Reference to the ad utilities
    GalaxyAdsUtils adsUtils;
    // Intent to start after showing ad
    private Intent pendingIntent;
    // Flag to track which action to perform after ad
    private static final int ACTION_NONE = 0;
    private static final int ACTION_NEW_BIRTHDAY = 1;
    private static final int ACTION_SETTINGS = 2;
    private static final int ACTION_VIEW_BIRTHDAY = 3;
    /**
     * Set just before showInterstitialAd and read by runPendingAction from the ad callback;
     * ACTION_NONE makes that method do nothing.
     */
    private int pendingAction = ACTION_NONE;
    // Mode used when opening the shared preferences
    int mode = Activity.MODE_PRIVATE;

    /**
     * adsUtils is taken from the application object when the activity is constructed, so it is
     * ready before onCreate runs.
     */
    public ListBirthday() {
        // Initialize ads utils from application
        this.adsUtils = MyApplication.getInstance().getAdsUtils();
    }

    /**
     * The date, age and day-count strings are read from the tapped row's views as they are shown,
     * and the name is taken from the birthdays list at the same position.
     */
    private void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        TextView id2 = view.findViewById(R.id.idbirthday);
        String stringBirthday = id2.getText().toString();
        TextView dateBirthday = view.findViewById(R.id.textdateBirthday);
        String stringDateBirthday = dateBirthday.getText().toString();
        TextView turnText = view.findViewById(R.id.textturn);
        String stringTurnText = turnText.getText().toString();
        TextView number = view.findViewById(R.id.number);
        String stringTotalRemainingDaysBirthday = number.getText().toString();
        TextView leftday = view.findViewById(R.id.textleftday);
        String stringLeftDay = leftday.getText().toString();

        Birthday birthday = birthdays.get(position);
        pendingIntent = new Intent(getApplicationContext(), ViewBirthday.class);
        pendingIntent.putExtra("idBirthday", stringBirthday);
        pendingIntent.putExtra("name1Birthday", birthday.getName());
        pendingIntent.putExtra("dateBirthday", stringDateBirthday);
        pendingIntent.putExtra("turn", stringTurnText);
        pendingIntent.putExtra("left", stringLeftDay);
        pendingIntent.putExtra("position", position);
        pendingIntent.putExtra("number", stringTotalRemainingDaysBirthday);
        
        // The detail screen is not opened here; it opens from the ad callback, through the
        // launcher, so the list reloads when it closes.
        pendingAction = ACTION_VIEW_BIRTHDAY;
        adsUtils.showInterstitialAd(this::runPendingAction);
    }

    /**
     * Returning true consumes the long press, so it does not also count as a normal click.
     */
    private boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
        ListBirthday.this.toggleSelection(position);
        return true;
    }

    /**
     * A new action mode is created only when the first item becomes checked and none is held. When
     * the count drops to zero, finish() is called on the current mode, and onDestroyActionMode then
     * sets the field to null.
     */
    private void toggleSelection(int position) {
        adapter.toggleSelection(position);
        boolean hasCheckedItems = adapter.getSelectedCount() > 0;
        if (hasCheckedItems && actionMode == null) {
            actionMode = startSupportActionMode(new ActionModeCallback());
        } else if (!hasCheckedItems) {
            if (actionMode != null) {
                actionMode.finish();
            }
        }

        if (actionMode != null) {
            // Shows the running count, for example "3 selected".
            actionMode.setTitle(adapter.getSelectedCount() + " selected");
        }
    }

    /**
     * The add and detail screens go through the launcher, so the list refreshes when they return;
     * settings uses startActivity and gives no refresh.
     */
    private void runPendingAction() {
        switch (pendingAction) {
            case ACTION_NEW_BIRTHDAY:
                Intent newBirthdayIntent = new Intent(getApplicationContext(), NewBirthday.class);
                newBirthdayIntent.putExtra("page", "new");
                launcher.launch(newBirthdayIntent);
                break;
            case ACTION_SETTINGS:
                Intent settingsIntent = new Intent(getApplicationContext(), Setting.class);
                startActivity(settingsIntent);
                break;
            case ACTION_VIEW_BIRTHDAY:
                launcher.launch(pendingIntent);
                System.gc();
                Runtime.getRuntime().gc();
                break;
        }
    }

    /**
     * Registered while the activity is constructed, which registerForActivityResult requires
     * before the activity starts. The callback ignores the result code and reloads the list after
     * any return.
     */
    ActivityResultLauncher<Intent> launcher = registerForActivityResult(new ActivityResultContracts.StartActivityForResult(), new ActivityResultCallback<ActivityResult>() {
        @Override
        public void onActivityResult(ActivityResult o) {
            // Refresh the birthday list
            birthdays.clear();
            birthdays = dbHelper.getAllBirthdays(getApplicationContext());
            adapter = new BirthdayAdapter(ListBirthday.this, birthdays, getApplicationContext());
            gridView.setAdapter(adapter);
        }
    });

    /**
     * Records the add action, then lets the ad callback open NewBirthday with the "page" extra set
     * to "new".
     */
    public void Birthday_new(View view) {
        pendingAction = ACTION_NEW_BIRTHDAY;
        adsUtils.showInterstitialAd(this::runPendingAction);
    }

    /**
     * Closes the search bar. Setting the text to "" runs afterTextChanged, which passes an empty
     * string to adapter.filter; the keyboard is then hidden.
     */
    @SuppressLint("RestrictedApi")
    public void Clear(View view) {
        fab.setVisibility(View.VISIBLE);
        searchBox.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);
        searchBox.setText("");
        InputMethodManager in = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (in != null) {
            in.hideSoftInputFromWindow(searchBox.getWindowToken(), 0);
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public void onBackPressed() {
        System.gc();
        Runtime.getRuntime().gc();
        InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        if (inputManager != null) {
            // The floating button comes back only when showSoftInput reports success for the
            // search box.
            if (inputManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT)) {
                fab.setVisibility(View.VISIBLE);
            }
        }
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_list_birthdays);

        dbHelper = new BirthdayDatabase(this);
        gridView = findViewById(R.id.listBirthdays);
        searchBox = findViewById(R.id.editText);
        clearButton = findViewById(R.id.cross_btn);
        fab = findViewById(R.id.fab);
        emptyText = findViewById(R.id.text);
        // Initial load; the same query runs again after each return, delete and sort choice.
        birthdays = dbHelper.getAllBirthdays(getApplicationContext());
        adapter = new BirthdayAdapter(this, birthdays, getApplicationContext());
        gridView.setAdapter(adapter);


        // Method for set title of action bar
        SpannableString spannableString = new SpannableString("Reminder");
        // Colors the whole "Reminder" title black by spanning from 0 to its length.
        spannableString.setSpan(new ForegroundColorSpan(getResources().getColor(R.color.black)), 0, spannableString.length(), 33);
        if (getSupportActionBar() != null) {
            getSupportActionBar().setTitle(spannableString);
            getSupportActionBar().setBackgroundDrawable(getResources().getDrawable(R.drawable.grady1));
        }


        sortOptions = new String[2];
        sortOptions[0] = "Days left";
        sortOptions[1] = "Name";

        dialogBuilder = new AlertDialog.Builder(this, R.style.CustomDialogTheme);

        // The same preferences file is read by OnAlarmReceiver and OnBootReceiver.
        prefs = getSharedPreferences("BirthdayApp", mode);


        gridView.setOnItemClickListener((parent, view, position, id) -> ListBirthday.this.onItemClick(parent, view, position, id));

        gridView.setOnItemLongClickListener((parent, view, position, id) -> ListBirthday.this.onItemLongClick(parent, view, position, id));

        // The grid shows emptyText in its place whenever the adapter has no items.
        gridView.setEmptyView(emptyText);

        searchBox.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The query is lowercased with the default locale before it is passed to
                // adapter.filter.
                String text = searchBox.getText().toString().toLowerCase(Locale.getDefault());
                adapter.filter(text);
            }
        });
        dbHelper.close();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_birthdays, menu);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clean up ads resources
        if (adsUtils != null) {
            // adsUtils comes from the application object, not from this activity, so the callback
            // set by showInterstitialAd is cleared and the reference dropped when the activity
            // ends.
            adsUtils.clearAdCallback();
            adsUtils = null;
        }
    }

    @SuppressLint("RestrictedApi")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The item checks are separate ifs, and each case still falls through to
        // super.onOptionsItemSelected.
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        if (id == R.id.aaaction_settings) {
            pendingAction = ACTION_SETTINGS;
            adsUtils.showInterstitialAd(this::runPendingAction);
        }
        if (id == R.id.sorting) {
            ListBirthday.SortClickListener sortClickListener = new ListBirthday.SortClickListener();
            // The sort dialog is opened directly; onClick does not use the view it is passed.
            sortClickListener.onClick(item.getActionView());
        }
        if (id == R.id.action_search) {
            // INVISIBLE hides the floating button while the search box is in use; Clear makes it
            // visible again.
            fab.setVisibility(View.INVISIBLE);
            clearButton.setVisibility(View.VISIBLE);
            searchBox.setVisibility(View.VISIBLE);
            searchBox.requestFocus();
            InputMethodManager inputManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            if (inputManager != null) {
                inputManager.showSoftInput(searchBox, InputMethodManager.SHOW_IMPLICIT);
            }
        }
        return super.onOptionsItemSelected(item);
    }

    private class ActionModeCallback implements ActionMode.Callback {
        ActionModeCallback() {
        }

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.context_main, menu);
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the action mode its menu needs no update.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            if (item.getItemId() == R.id.action_delete) {
                // Keys are adapter positions, values whether that position is checked.
                SparseBooleanArray selected = adapter.getSelectedItems();
                // Walks from the highest selected position down, so removing an entry does not
                // shift positions still to be visited. The positions are those of the shown
                // (possibly filtered) list, so the list is reloaded only after the loop.
                for (int i = selected.size() - 1; i >= 0; i--) {
                    if (selected.valueAt(i)) {
                        Birthday birthdayName = adapter.getItem(selected.keyAt(i));
                        dbHelper.deleteBirthday(birthdayName);
                        // The birthday's image file is removed along with its database row; the
                        // delete result is only printed.
                        boolean deleted = new File(birthdayName.getImagePath()).delete();
                        System.out.println(deleted);
                        adapter.remove(birthdayName);
                    }
                }
                birthdays.clear();

                birthdays = dbHelper.getAllBirthdays(getApplicationContext());
                adapter = new BirthdayAdapter(ListBirthday.this, birthdays, getApplicationContext());
                gridView.setAdapter(adapter);
                adapter.getCount();
                // finish triggers onDestroyActionMode, which clears the selection and the
                // actionMode field.
                mode.finish();

                return true;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Clears the adapter's selection and resets each visible child's background to the
            // default frame, removing any selection highlight.
            ListBirthday.this.adapter.clearSelection();
            for (int i = 0; i < gridView.getChildCount(); i++) {
                gridView.getChildAt(i).setBackground(getResources().getDrawable(android.R.drawable.dialog_holo_light_frame));
            }
            ListBirthday.this.actionMode = null;
        }
    }

    class SortClickListener implements View.OnClickListener {
        @Override
        public void onClick(View v) {
            dialogBuilder.setTitle("Order entries by");
            // The stored "preferOrder" index, default 0 ("Days left"), is shown as the checked
            // option.
            dialogBuilder.setSingleChoiceItems(sortOptions, prefs.getInt("preferOrder", 0), new SortChoiceListener());
            dialogBuilder.setNegativeButton("cancel", (dialog, id) -> ListBirthday.SortClickListener.doNothing(dialog, id));
            dialogBuilder.show();
        }

        class SortChoiceListener implements DialogInterface.OnClickListener {
            @Override
            public void onClick(DialogInterface dialog, int indexSelected) {
                // Saves the chosen index, then rebuilds the list and adapter from the database
                // before the dialog closes; apply updates the in-memory preferences at once and
                // writes to disk in the background.
                editor = prefs.edit();
                editor.putInt("preferOrder", indexSelected);
                editor.apply();
                birthdays = dbHelper.getAllBirthdays(getApplicationContext());
                adapter = new BirthdayAdapter(ListBirthday.this, birthdays, getApplicationContext());
                gridView.setAdapter(adapter);
                dialog.dismiss();
            }
        }

        /**
         * Cancel only closes the dialog, which the dialog does on its own.
         */
        private static void doNothing(DialogInterface dialog, int id) {
        }
    }
}
