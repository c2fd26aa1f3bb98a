/*
 * Runs a form for creating or editing a countdown event: a note, date, reminder switch, repeat
 * type, hour, finish flag, list and an optional cropped image. The screen works in three modes:
 * opened with the "editnote" action, opened with widget extras as a widget's setup screen, or as a
 * plain new-event form. Saving runs parseSelectedDate, which fills selectedDate, and then
 * buildEvent, which reads the fields plus the shared state (imageName, repeatType, dayText,
 * listIndex, widgetId). The event is then inserted or updated through TaskDatabaseHelper, a daily
 * reminder may be scheduled, and the screen returns a result and finishes. In widget mode the
 * button colours, image name, repeat type and hour are also kept as one underscore-joined string
 * in the default SharedPreferences under the key "<widgetId>_wid", and an update broadcast goes to
 * CountdownAppWidgetProvider.
 */
package com.garsano.age.calculator;

import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.Switch;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdView;
import com.skydoves.colorpickerview.ColorEnvelope;
import com.skydoves.colorpickerview.ColorPickerDialog;
import com.skydoves.colorpickerview.listeners.ColorEnvelopeListener;
import com.theartofdev.edmodo.cropper.CropImage;
import com.theartofdev.edmodo.cropper.CropImageView;
import com.wdullaer.materialdatetimepicker.time.TimePickerDialog;

import model.Event;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

public class AddNoteActivity extends AppCompatActivity {

    private EditText noteField;
    private EditText dateField;
    /**
     * Set only by parseSelectedDate and null until then; buildEvent falls back to the current time
     * when it is still null.
     */
    private Calendar selectedDate;
    private AdView adView;
    private Button addNewButton;
    /**
     * "na" marks no image, and loadBitmap skips it. The field is static, so it is shared by all
     * instances and by SaveBitmapTask; onCreate resets it, so a new screen starts with no image.
     */
    private static String imageName = "na";
    private Button imageButton;
    private Button backgroundButton;
    private Button numberButton;
    private Button textButton;
    private ConstraintLayout backgroundLayout;
    private TextView settingLabel;
    private EditText timeField;
    private Switch remindSwitch;
    /**
     * Request code for the gallery pick, matched in onActivityResult; it is distinct from 44,
     * which is used for the event list screen.
     */
    private final int pickRequestCode = 10;
    /**
     * Made true by the "editnote" action or by a widget that already has a stored event. It makes
     * onSaveEditClick act and sends onAddNoteClick down the update path instead of saveEvent.
     */
    private Boolean isEditing = false;
    /**
     * Key of the event being edited, filled by showEvent or by the widget lookup. While it is
     * empty, the edit paths skip scheduling a reminder and the list-picked widget path skips its
     * update.
     */
    private String eventKey = "";
    /**
     * True when the launching intent is non-null, lacks the "editnote" action and carries extras;
     * it selects the widget save path.
     */
    private boolean fromWidget = false;
    /**
     * Set once an event is picked from the list screen, so that a new widget save updates that
     * event by eventKey instead of inserting a row.
     */
    private boolean fromEventList = false;
    private RadioButton allDaysRadio;
    private RadioButton exceptRadio;
    /**
     * "0" for all days and "1" for the except option; onRepeatChanged keeps it in step with the
     * radio group.
     */
    private String repeatType = "0";
    /**
     * Hour text from timeField, copied just before each save so buildEvent stores what is on
     * screen.
     */
    private String dayText = "";
    private TaskDatabaseHelper eventStore;
    private CheckBox finishCheckBox;
    private int listIndex = 0;
    private Spinner listSpinner;
    /**
     * Loaded from an existing event, but buildEvent overwrites it from the finish checkbox, so the
     * checkbox decides what gets stored.
     */
    private int finishFlag = 0;
    private Uri pickedImageUri;
    private SharedPreferences preferences;
    /**
     * The default 0 equals AppWidgetManager.INVALID_APPWIDGET_ID, so preference writes and widget
     * lookups are skipped until a real id arrives.
     */
    private int widgetId = 0;
    /**
     * buildEvent stores widgetId plus this suffix as the event's widget key; onCreate looks up a
     * widget's event with a key of the same form.
     */
    private final String widgetSuffix = "_wid";
    /**
     * Date shown when the screen opened. The days field always counts from this date, not from the
     * current field text, so typing "12" after "1" gives start plus 12 and not start plus 13.
     */
    private String initialDate;
    /**
     * Cleared only when a widget already has a stored event, which switches the widget save from
     * insert to update.
     */
    private boolean isNewEvent = true;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 44 is the event list screen started by openEventList; its "result" extra is an Event.
        if (requestCode == 44 && resultCode == RESULT_OK) {
            Event result = data.getParcelableExtra("result");
            // Set before showEvent fills the form, so a later widget save updates the picked event
            // by its key.
            fromEventList = true;
            showEvent(result);
        }
        else if (requestCode == pickRequestCode && resultCode == RESULT_OK && data != null && data.getData() != null) {
            // Kept in a field because startCropImage reads the source uri from there.
            pickedImageUri = data.getData();
            startCropImage();
        }
        else if (requestCode == CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE) {
            CropImageView.CropResult result = CropImage.getActivityResult(data);
            if (resultCode == RESULT_OK) {
                Uri path = result.getUri();
                try {
                    InputStream inputStream = getContentResolver().openInputStream(path);
                    // This stream is only used to read the bounds; decodeSampledBitmap reopens the
                    // uri for the real decode because the first pass uses up the stream.
                    Bitmap decodeImage = decodeSampledBitmap(inputStream, 120, 120, path);
                    inputStream.close();
                    if (decodeImage != null) {
                        // Shown on the button at once, while the file write runs off the UI
                        // thread; the task's constructor also sets the new imageName.
                        setBackgroundImage(decodeImage);
                        new SaveBitmapTask(this).execute(decodeImage);
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            else if (resultCode == CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE) {
                Exception error = result.getError();
                if (error != null)
                    Log.e("error", error.getMessage());
            }
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // onCreate does not run again for a new intent, so the form keeps its current contents;
        // only later getIntent calls see the new one.
        setIntent(intent);
    }

    @Override
    public void onPostResume() {
        super.onPostResume();
        try {
            // A fixed accent background and white text. If any lookup below returns null, the
            // exception is caught so the screen stays open, but the remaining labels keep their
            // old colour.
            backgroundLayout.setBackgroundColor(getAccentColor());
            int textColor = getTextColor();
            settingLabel.setTextColor(textColor);
            ((TextView) findViewById(R.id.lblNote)).setTextColor(textColor);
            ((TextView) findViewById(R.id.lblDate)).setTextColor(textColor);
            ((TextView) findViewById(R.id.lblday)).setTextColor(textColor);
            ((TextView) findViewById(R.id.lblremind)).setTextColor(textColor);
            ((TextView) findViewById(R.id.lblcounting)).setTextColor(textColor);
            finishCheckBox.setTextColor(textColor);
            ((TextView) findViewById(R.id.txtAddToList)).setTextColor(textColor);
            ((TextView) findViewById(R.id.lbltime)).setTextColor(textColor);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
            String widgetDetails = preferences.getString(widgetId + WIDGET_SUFFIX, null);
            if (widgetDetails != null) {
                // stored as background_number_text colours, then image, repeat type and time
                String[] parts = widgetDetails.split("_");
                // The colours were written from ColorDrawable.getColor, so they can be negative;
                // opaque white is stored as -1, which parseInt reads back exactly.
                backgroundButton.setBackgroundColor(Integer.parseInt(parts[0]));
                numberButton.setBackgroundColor(Integer.parseInt(parts[1]));
                textButton.setBackgroundColor(Integer.parseInt(parts[2]));
            }
        }
    }

    /**
     * Holds the activity only weakly, so a running save does not keep a closed screen in memory;
     * if the activity is gone, nothing is written and saved stays false.
     */
    private static class SaveBitmapTask extends AsyncTask<Bitmap, Void, Void> {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask runs these in order, so
         * the UI thread sees the result.
         */
        boolean saved = false;
        private final WeakReference<AddNoteActivity> activityRef;

        SaveBitmapTask(AddNoteActivity activity) {
            activityRef = new WeakReference<>(activity);
            // Named here, on the UI thread, so a save made before the write runs already stores
            // the new name. buildEvent stores it even if the write later fails.
            imageName = System.currentTimeMillis() + "image.png";
        }

        @Override
        protected Void doInBackground(Bitmap... bitmaps) {
            AddNoteActivity activity = activityRef.get();
            if (activity != null) {
                saved = activity.saveBitmap(bitmaps[0], imageName);
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            if (saved) {
                Log.e("filewrite=", "write successfully");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_note);
        imageName = "na";
        backgroundLayout = findViewById(R.id.bg);
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        eventStore = new TaskDatabaseHelper(this);
        Button addNoteButton = findViewById(R.id.addNoteButton);
        addNewButton = findViewById(R.id.addNewButton);
        adView = findViewById(R.id.adView);
        timeField = findViewById(R.id.timeEditText);
        remindSwitch = findViewById(R.id.remindswitch);
        imageButton = findViewById(R.id.imageButton);
        settingLabel = findViewById(R.id.lblwsetting);
        backgroundButton = findViewById(R.id.backgroundButton);
        numberButton = findViewById(R.id.numberButton);
        textButton = findViewById(R.id.texButton);
        noteField = findViewById(R.id.noteEditText);
        dateField = findViewById(R.id.dateEditText);
        RadioGroup repeatGroup = findViewById(R.id.rgroup);
        Button listButton = findViewById(R.id.listEventButton);
        allDaysRadio = findViewById(R.id.radio_alldays);
        // Matches the initial repeatType of "0", so the form and the field agree before the user
        // touches the group.
        allDaysRadio.setChecked(true);
        exceptRadio = findViewById(R.id.radio_except);
        finishCheckBox = findViewById(R.id.chfinish);
        listSpinner = findViewById(R.id.spList);
        Calendar calendar = Calendar.getInstance();
        Date defaultDate = calendar.getTime();
        String defaultDateFormatted = formatDate(defaultDate);
        dateField.setText(defaultDateFormatted);
        // Captured after formatting, so updateDateFromDays parses it back with the same
        // "dd/M/yyyy" pattern.
        initialDate = dateField.getText().toString();
        ArrayList<String> lists = eventStore.getListNames();
        ArrayAdapter<String> adapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, lists);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Spinner positions follow the order of getListNames, and the selected position is stored
        // as the event's list index.
        listSpinner.setAdapter(adapter);
        listSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                listIndex = position;
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });
        EditText dayEditText = findViewById(R.id.dayEditText);
        dayEditText.addTextChangedListener(new TextWatcher() {
            public void afterTextChanged(Editable s) { }
            public void beforeTextChanged(CharSequence s, int start, int count, int after) { }
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every keystroke and rewrites dateField from initialDate, so any date
                // typed by hand is replaced when the days field changes.
                updateDateFromDays(initialDate, s);
            }
        });

        Intent data = getIntent();
        //if it is opened from edit
        if (data != null && "editnote".equals(data.getAction())) {
            Parcelable parcelable = data.getParcelableExtra("event");
            isEditing = true;
            // A missing or foreign extra fails this check and leaves an empty form, even though
            // isEditing is already true.
            if (parcelable instanceof Event) {
                showEvent((Event) parcelable);
            }
        }
        //if it is opened from widget
        else {
            if (data != null) {
                fromWidget = true;
                Bundle extras = data.getExtras();
                if (extras != null) {
                    widgetId = extras.getInt(
                            AppWidgetManager.EXTRA_APPWIDGET_ID,
                            AppWidgetManager.INVALID_APPWIDGET_ID);

                    Intent resultValue = new Intent();
                    resultValue.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
                    // Set before any save, so backing out of a widget's setup screen reports
                    // RESULT_CANCELED with the widget id; saveWidgetAndFinish replaces it with
                    // RESULT_OK.
                    setResult(RESULT_CANCELED, resultValue);

                    isNewEvent = true;

                    if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID) {
                        String key = widgetId + WIDGET_SUFFIX;
                        // Looks for an event saved under the widget key "<widgetId>_wid", which
                        // buildEvent writes for widget saves.
                        Event event = eventStore.getTaskByEndDate(key);
                        if (event != null) {
                            isEditing = true;
                            isNewEvent = false;
                            fromWidget = true;
                            noteField.setText(event.getNote());
                            dateField.setText(formatDate(event.getDate().getTime()));
                            dayText = event.getTimeText();
                            timeField.setText(dayText);
                            if (event.getRemind() == 1)
                                remindSwitch.setChecked(true);
                            else
                                remindSwitch.setChecked(false);
                            eventKey = event.getKey();
                            repeatType = event.getRepeatType();
                            if (repeatType.equals("0"))
                                allDaysRadio.setChecked(true);
                            else
                                exceptRadio.setChecked(true);
                            // For a widget the image name comes from WidgetConfig rather than the
                            // event; loadBitmap also copies it into imageName, so a later save
                            // keeps it.
                            String imgPath = getWidgetImageName(widgetId);
                            Bitmap bitmap = loadBitmap(imgPath);

                            if (bitmap != null) {
                                setBackgroundImage(bitmap);
                            }
                            finishFlag = event.getFinishFlag();
                            if (finishFlag == 1)
                                finishCheckBox.setChecked(true);
                            else
                                finishCheckBox.setChecked(false);
                            listIndex = event.getListIndex();
                            listSpinner.setSelection(listIndex);
                        }
                    }
                } else {
                    // Non-null intent without extras: plain new-event form.
                    fromWidget = false;
                    isEditing = false;
                }
            }
        }
        if (fromWidget) {
            listButton.setVisibility(View.VISIBLE);
        } else {
            // The event list button only makes sense when filling a widget, so other modes hide
            // it.
            listButton.setVisibility(View.GONE);
        }
        listButton.setOnClickListener(this::onListEventClick);
        addNewButton.setOnClickListener(this::onSaveEditClick);
        addNoteButton.setOnClickListener(this::onAddNoteClick);
        backgroundButton.setOnClickListener(this::onBackgroundButtonClick);
        numberButton.setOnClickListener(this::onNumberButtonClick);
        textButton.setOnClickListener(this::onTextButtonClick);
        imageButton.setOnClickListener(this::onImageButtonClick);
        repeatGroup.setOnCheckedChangeListener(this::onRepeatChanged);
        timeField.setOnFocusChangeListener(this::onTimeFocusChanged);
        // Incremented once per creation of this screen.
        AgeCalculatorActivity.resumeCount++;
    }

    private void onListEventClick(View view)
    {
        openEventList();
    }

    /**
     * Acts only while editing, and it calls saveEvent, which inserts a row built from the form and
     * finishes with that event as the result.
     */
    private void onSaveEditClick(View view)
    {
        String msg;
        if (isEditing) {
            if (!noteField.getText().toString().trim().isEmpty() && !dateField.getText().toString().trim().isEmpty()) {
                dayText = timeField.getText().toString().trim();
                saveEvent();
            } else {
                msg = getString(R.string.blankerror);
                Toast.makeText(this, msg, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Three paths after the blank check: widget mode saves and closes the setup screen, a plain
     * new form goes through saveEvent, and an edit updates the row in place and stays open.
     */
    private void onAddNoteClick(View view) {

        if (!noteField.getText().toString().trim().isEmpty() && !dateField.getText().toString().trim().isEmpty()) {
            dayText = timeField.getText().toString().trim();
            //if it is opened from widget
            if (fromWidget) {

                // The casts need plain colour backgrounds; setBackgroundColor in pickColor and
                // onResume gives these buttons ColorDrawable backgrounds.
                int bgButtonColour = ((ColorDrawable) backgroundButton.getBackground()).getColor();
                int numberButtonColour = ((ColorDrawable) numberButton.getBackground()).getColor();
                int textButtonColour = ((ColorDrawable) textButton.getBackground()).getColor();

                String extraData = bgButtonColour + "_" + numberButtonColour + "_" + textButtonColour;

                // Example result: white, black and white buttons, no image, repeat "0" and hour
                // "5" give "-1_-16777216_-1_na_0_5"; onResume reads back only the first three
                // parts.
                extraData = extraData + "_" + imageName + "_" + repeatType + "_" + dayText;

                // Written before the date is parsed, so the preference string is stored even when
                // the save below stops with a toast.
                saveWidgetEventId(widgetId, extraData);

                boolean isNew = isNewEvent;
                try {
                    // parseSelectedDate swallows the ParseException, but then hands a null date to
                    // Calendar.setTime, which throws; that throw lands here.
                    parseSelectedDate();
                } catch (Exception ex) {
                    Toast.makeText(this, getString(R.string.savefail), Toast.LENGTH_SHORT).show();
                    return;
                }
                if (isNew) {
                    Event ev = buildEvent();
                    // A widget with no stored event inserts a new row, unless an event was picked
                    // from the list, in which case that event is updated by its key.
                    if (!fromEventList) {
                        eventStore.insertTask(ev);
                        fromEventList = false;
                    }
                    else if (!eventKey.isEmpty()) {
                        eventStore.updateTask(ev, eventKey);
                    }
                    if (ev.getRemind() == 1) {
                        String msg = ev.getNote();
                        // DateUtils.daysBetween runs from now to the event date;
                        // formatDaysRemaining turns it into text such as "10 (1 week 3) ..." for
                        // the reminder.
                        String daysRemaining = formatDaysRemaining(DateUtils.daysBetween(Calendar.getInstance(), ev.getDate()), this);
                        NotificationHelper.scheduleDailyReminder(this, AlarmReceiver.class, ev.getDate().getTime(), msg, daysRemaining, false);
                    }
                } else {
                    Event ev = buildEvent();
                    eventStore.updateTask(ev, eventKey);
                    if (ev.getRemind() == 1 && !eventKey.isEmpty()) {
                        String msg = ev.getNote();
                        String msgDays = formatDaysRemaining(DateUtils.daysBetween(Calendar.getInstance(), ev.getDate()), this);
                        NotificationHelper.scheduleDailyReminder(this, AlarmReceiver.class, ev.getDate().getTime(), msg, msgDays, false);
                    }
                }
                // Reached for both insert and update, so every successful widget save stores the
                // id, updates the widget and closes.
                saveWidgetAndFinish();
                return;
            }

            // A plain new form never sets isEditing, so it is inserted and closes with the event
            // as the result.
            if (!isEditing) {
                saveEvent();
                return;
            }
            try {
                parseSelectedDate();
                Event ev = buildEvent();
                if (ev.getRemind() == 1 && !eventKey.isEmpty()) {
                    String msg = ev.getNote();
                    String msgDays = formatDaysRemaining(DateUtils.daysBetween(Calendar.getInstance(), ev.getDate()), this);
                    NotificationHelper.scheduleDailyReminder(this, AlarmReceiver.class, ev.getDate().getTime(), msg, msgDays, false);
                }
                // updateTask's return is read as a count; anything above 0 counts as success.
                long eventIndex = eventStore.updateTask(ev, eventKey);
                Toast msgToast;
                if (eventIndex > 0) {
                    msgToast = Toast.makeText(this,getString(R.string.editevent), Toast.LENGTH_SHORT);
                } else {
                    msgToast = Toast.makeText(this,getString(R.string.editerr), Toast.LENGTH_SHORT);
                }
                msgToast.show();
                return;
            } catch (Exception ex) {
                // Shows the raw exception text, for example the null-date failure from
                // parseSelectedDate.
                Toast.makeText(this, ex.getMessage(), Toast.LENGTH_SHORT).show();
                return;
            }
        } else {
            String errorMsg = getString(R.string.blankerror);
            Toast.makeText(this, errorMsg, Toast.LENGTH_SHORT).show();
        }
    }

    private void onBackgroundButtonClick(View view)
    {
        pickColor((Button) view);
    }

    private void onNumberButtonClick(View view)
    {
        pickColor((Button) view);
    }
    private void onTextButtonClick(View view)
    {
        pickColor((Button) view);
    }
    private void onImageButtonClick(View view)
    {
        pickImage();
    }
    private void onRepeatChanged(RadioGroup group, int i)
    {
        // Any other id leaves repeatType as it was.
        switch (i) {
            case R.id.radio_alldays:
                repeatType = "0";
                break;
            case R.id.radio_except:
                repeatType = "1";
                break;
        }
    }
    private void onTimePicked(TimePickerDialog timePickerDialog, int hourOfDay, int minute, int second)
    {
        // Minutes and seconds are turned off in the picker, so only the hour is written; picking
        // 14 gives "14".
        timeField.setText(String.valueOf(hourOfDay));
    }
    private void onTimeFocusChanged(View view, boolean b)
    {
        // Opens only when focus is gained; the field has to lose and regain focus to open the
        // picker again.
        if (b) // gained focus open time picker
        {
            TimePickerDialog tpd = TimePickerDialog.newInstance(null, false);
            // Limits the choice to whole hours from 0 to 23.
            tpd.setMaxTime(23, 0, 0);

            tpd.setMinTime(0, 0, 0);

            tpd.enableSeconds(false);
            tpd.enableMinutes(false);
            tpd.vibrate(true);
            tpd.setCancelText(getString(R.string.cancel));
            tpd.setOkText(getString(R.string.ok));

            tpd.setAccentColor(getAccentColor());

            tpd.show(getSupportFragmentManager(), "Select hour");
            // The dialog is built with a null listener, and the real one is attached here after
            // show.
            tpd.setOnTimeSetListener((view1, hourOfDay, minute, second) -> onTimePicked(view1, hourOfDay, minute, second));
        }
    }

    private static void dismissDialog(DialogInterface dialogInterface, int i) {
        dialogInterface.dismiss();
    }

    private void saveWidgetEventId(int widgetId, String widgetDetails) {
        if (preferences != null) {
            // Uses the same "<id>_wid" key that onResume reads back.
            if (widgetId != AppWidgetManager.INVALID_APPWIDGET_ID)
                preferences.edit().putString(widgetId + "_wid", widgetDetails).apply();
        }
    }

    private void pickImage() {
        // The chosen image returns to onActivityResult under pickRequestCode and is then cropped.
        Intent gallery = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(gallery, pickRequestCode);
    }

    private int getTextColor() {
        return Color.WHITE;
    }

    private int getAccentColor() {
        // Also used as the time picker's accent, so both match.
        return Color.parseColor("#0D65AC");
    }

    private void setBackgroundImage(Bitmap bitmap) {
        if (bitmap != null) {
            imageButton.setBackground(new BitmapDrawable(getResources(), bitmap));
        } else if (fromWidget) {
            Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.noimage);
            imageButton.setBackground(new BitmapDrawable(getResources(), bm));
        }
    }


    /**
     * Remembers the given image name and loads that image from the external
     * files folder, or from internal storage if it is not there.
     *
     * @return Bitmap of image, or null if the name is empty or "na"
     */
    private Bitmap loadBitmap(String imgName) {
        // Updates the shared imageName even for a null, empty or "na" name, so a following save
        // stores exactly what was loaded.
        imageName = imgName;
        Bitmap bitmap = null;
        if (imageName != null && !imageName.equals("na") && !imageName.isEmpty()) {
            // Checks the external files folder first, where saveBitmap writes, and falls back to
            // internal storage.
            File filepath = new File(getExternalFilesDir(null) + File.separator + imageName);
            if (!filepath.exists()) {
                filepath = new File(getFilesDir() + File.separator + imageName);
            }
            // The authority string must match the FileProvider declared for the app, or
            // getUriForFile throws.
            Uri imgUri = FileProvider.getUriForFile(this, "com.garsano.age.calculator", filepath);
            try {
                bitmap = MediaStore.Images.Media.getBitmap(this.getContentResolver(), imgUri);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    private void openEventList()
    {
        Intent intent = new Intent(this, WListActivity.class);
        intent.setAction("viewlistaction");
        // The chosen event comes back to onActivityResult under request code 44.
        startActivityForResult(intent, 44);
    }

    private void updateDateFromDays(String startDate, CharSequence daysText) {
        if (startDate.isEmpty()) {
            Date date = Calendar.getInstance().getTime();
            startDate = formatDate(date);
        }
        String s = daysText.toString().trim();
        // A lone "-" while a negative number is being typed counts as 0, so the date goes back to
        // the start date.
        if (s.isEmpty() || s.equals("-"))
            s = "0";
        // The day is zero-padded and the month is not; formatDate and parseSelectedDate use the
        // same pattern.
        DateFormat format = new SimpleDateFormat("dd/M/yyyy", Locale.US);
        try {
            // A number outside int range leaves the date as it is. Negative numbers count
            // backwards. Calendar.add rolls over month ends, so adding 10 to the 25th of a 30-day
            // month gives the 5th of the next month.
            int daysCount = Integer.parseInt(s);

            Date date = format.parse(startDate);

            Calendar myCalendar = Calendar.getInstance();
            myCalendar.setTime(date);
            myCalendar.add(Calendar.DATE, daysCount);

            dateField.setText(formatDate(myCalendar.getTime()));

        } catch (ParseException | NumberFormatException e) {
            e.printStackTrace();
        }
    }

    private void sendWidgetUpdate() {
        // Sends an explicit update broadcast for this one widget id to CountdownAppWidgetProvider.
        Intent intent = new Intent(this, CountdownAppWidgetProvider.class);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        sendBroadcast(intent);
    }

    private void parseSelectedDate() {
        DateFormat format;
        format = new SimpleDateFormat("dd/M/yyyy", Locale.US);
        Date date = null;
        // Callers check for an empty field first, so the toast branch leaves selectedDate
        // untouched and buildEvent may fall back to now.
        if (!dateField.getText().toString().trim().isEmpty()) {
            try {
                date = format.parse(dateField.getText().toString().trim());

            } catch (ParseException e) {
                // On failure date stays null, and the setTime call below throws; callers catch
                // that as a failed save.
                e.printStackTrace();
            }
            selectedDate = Calendar.getInstance();
            selectedDate.setTime(date);
        } else
            Toast.makeText(this, "Date can't be blank.", Toast.LENGTH_SHORT).show();
    }

    private void showEvent(Event event) {
        eventKey = event.getKey();
        noteField.setText(event.getNote());
        dateField.setText(formatDate(event.getDate().getTime()));
        final String imgName = event.getImageName();
        // loadBitmap also sets imageName, so saving the shown event keeps its image unless a new
        // one is picked.
        Bitmap bitmap = loadBitmap(imgName);
        if (bitmap != null) {
            setBackgroundImage(bitmap);
        }
        if (event.getRemind() == 1)
            remindSwitch.setChecked(true);
        else
            remindSwitch.setChecked(false);
        dayText = event.getTimeText();
        timeField.setText(dayText);
        repeatType = event.getRepeatType();
        if (repeatType.equals("0"))
            allDaysRadio.setChecked(true);
        else
            exceptRadio.setChecked(true);
        // Shows the save button that onSaveEditClick is attached to; isEditing is not changed
        // here.
        addNewButton.setVisibility(View.VISIBLE);
        finishFlag = event.getFinishFlag();
        if (finishFlag == 1)
            finishCheckBox.setChecked(true);
        else
            finishCheckBox.setChecked(false);
        listIndex = event.getListIndex();
        listSpinner.setSelection(listIndex);
    }

    private void saveWidgetAndFinish() {
        // Stores the id under "<id>key". The order is: write the preference, broadcast the update,
        // then return RESULT_OK with the id so the host keeps the widget, and finish.
        preferences.edit().putString(widgetId + WIDGET_KEY, String.valueOf(widgetId)).apply();

        sendWidgetUpdate();

        Intent intent = new Intent(this, CountdownAppWidgetProvider.class);
        intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        intent.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void pickColor(final Button button)
    {
        // Whichever button is passed in gets the chosen colour as its background, which is where
        // onAddNoteClick reads it at save time.
        new ColorPickerDialog.Builder(this, AlertDialog.THEME_DEVICE_DEFAULT_DARK)
                .setTitle(getString(R.string.pcolor))
                .setPreferenceName("WColorPickerDialog")
                .setPositiveButton(getString(R.string.dialog_ok), new ColorEnvelopeListener() {
                    @Override
                    public void onColorSelected(ColorEnvelope envelope, boolean fromUser) {
                        button.setBackgroundColor(envelope.getColor());
                    }
                })
                .setNegativeButton(getString(R.string.cancel), (dialog, which) -> dismissDialog(dialog, which))
                .attachAlphaSlideBar(true)
                .attachBrightnessSlideBar(true)
                .show();
    }

    private String getWidgetImageName(int widgetId) {
        WidgetConfig config = new WidgetConfig(this, widgetId);
        return config.getImageName();
    }

    /**
     * Examples: 3 gives "3 " plus until; 14 gives 2 weeks and 0 days, so "14" plus openbr, "2 ",
     * weeks, close and un; 10 gives 1 week and 3 days, ending with closebr and un; 0 gives today;
     * -9 becomes "since" text for 9 days with 1 week and 2 days.
     */
    private String formatDaysRemaining(long daysBetween, Context context) {
        String msg;
        if (daysBetween > 0L) {
            if (daysBetween < 7L) {
                msg = daysBetween + " " + context.getString(R.string.until);
            } else {
                // 10 days is 1 whole week (10 / 7) plus 3 left over (10 % 7).
                int weeks = (int) daysBetween / 7;
                int days = (int) daysBetween % 7;
                String daysRemaining;

                if (days == 0) {
                    daysRemaining =  daysBetween + context.getString(R.string.openbr) + weeks + " " + context.getString(R.string.weeks) + context.getString(R.string.close) + context.getString(R.string.un);
                } else {
                    daysRemaining = daysBetween + context.getString(R.string.openbr) + weeks + " " + context.getString(R.string.weeks) + " " + days + context.getString(R.string.closebr) + context.getString(R.string.un);
                }
                msg = daysRemaining;
            }
        } else {
            if (daysBetween == 0L) {
                msg = context.getString(R.string.today);
            } else {
                // Past dates reuse the same week split on the absolute value, with since and sin
                // in place of until and un.
                long since = Math.abs(daysBetween);
                if (since < 7L) {
                    msg = since + " " + context.getString(R.string.since);
                } else {
                    int weeks = (int) since / 7;
                    int daysToWeek = (int) since % 7;
                    String extraDays;

                    if (daysToWeek == 0) {
                        extraDays = since + context.getString(R.string.openbr) + weeks + " " + context.getString(R.string.weeks) + context.getString(R.string.close) + context.getString(R.string.sin);
                    } else {

                        extraDays = since + context.getString(R.string.openbr) + weeks + " " + context.getString(R.string.weeks) + " " + daysToWeek + context.getString(R.string.closebr) + context.getString(R.string.sin);
                    }
                    msg = extraDays;
                }

            }
        }
        return msg;
    }

    private Event buildEvent() {
        // Fallback for a save where parseSelectedDate never set a date.
        if (selectedDate == null) {
            selectedDate = Calendar.getInstance();
        }
        Event event = new Event(selectedDate, noteField.getText().toString());
        event.setImageName(imageName);
        event.setRepeatType(repeatType);
        event.setTimeText(dayText);
        // Fixed type value stored on every event made here.
        event.setType(3);
        event.setListIndex(listIndex);
        event.setFinishFlag(finishFlag);

        if (remindSwitch.isChecked())
            event.setRemind(1);
        else
            event.setRemind(0);

        // The checkbox overrides the finishFlag copied above, so an unchecked box stores 0 even
        // for a loaded event with 1.
        if (finishCheckBox.isChecked())
            event.setFinishFlag(1);
        else
            event.setFinishFlag(0);

        // Calendar.MONTH counts from zero, so March is stored as "2".
        event.setMonth(String.valueOf(selectedDate.get(Calendar.MONTH)));
        event.setYear(String.valueOf(selectedDate.get(Calendar.YEAR)));
        // Set in every mode; with no widget id this is "0_wid".
        event.setWidgetKey(widgetId + widgetSuffix);
        return event;
    }

    /**
     * Inserts a new row each time. Any exception, including the null-date failure from
     * parseSelectedDate, ends in a toast and the screen stays open.
     */
    private void saveEvent() {
        try {
            parseSelectedDate();
            Event event = buildEvent();
            eventStore.insertTask(event);
            if (event.getRemind() == 1) {
                String msgDays = formatDaysRemaining(DateUtils.daysBetween(Calendar.getInstance(), event.getDate()), this);
                NotificationHelper.scheduleDailyReminder(this, AlarmReceiver.class, event.getDate().getTime(), event.getNote(), msgDays, false);
            }
            Intent intent = new Intent();
            // The Event travels back in the result intent as a Parcelable under "result", the same
            // name onActivityResult reads from the list screen.
            intent.putExtra("result", event);
            setResult(RESULT_OK, intent);
            finish();
        }
        catch (Exception ex) {
            Toast.makeText(this, getString(R.string.savefail), Toast.LENGTH_SHORT).show();
        }
    }

    private void startCropImage() {
        // The cropped image returns to onActivityResult under
        // CropImage.CROP_IMAGE_ACTIVITY_REQUEST_CODE.
        CropImage.activity(pickedImageUri).setGuidelines(CropImageView.Guidelines.ON).start(this);
    }

    private Bitmap decodeSampledBitmap(InputStream inputStream,
                                       int reqWidth, int reqHeight, Uri imagePath) {

        BitmapFactory.Options options = new BitmapFactory.Options();
        // First pass reads only the size; if the bounds cannot be read the sizes are -1, so the
        // sample size stays 1.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeStream(inputStream, null, options);

        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = Math.round((float) height / (float) reqHeight);
            final int halfWidth = Math.round((float) width / (float) reqWidth);
            // Uses the smaller ratio, so neither side drops below the request. For 1000x600 to
            // 120x120, 600/120 gives 5 and 1000/120 rounds to 8, so 5 is used; BitmapFactory
            // treats this as 4, giving about 250x150.
            inSampleSize = halfHeight < halfWidth ? halfHeight : halfWidth;
        }

        options.inJustDecodeBounds = false;
        options.inSampleSize = inSampleSize;
        InputStream input = null;
        try {
            // Reopened because the bounds pass has used up the caller's stream; a missing file
            // leaves input null, the decode yields null, and the caller skips the image.
            input = getContentResolver().openInputStream(imagePath);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
        try {
            if (input != null) input.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;

    }

    /**
     * Runs on SaveBitmapTask's background thread and writes into the same external folder that
     * loadBitmap checks first. It returns true once compress has run, and false on any exception;
     * the stream is closed in both cases.
     */
    private boolean saveBitmap(Bitmap bitmap, String fileName) {
        FileOutputStream out = null;
        try {
            File imgFile = new File(getExternalFilesDir(null) + File.separator + fileName);
            out = new FileOutputStream(imgFile);
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            return true;

        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return false;
    }

    private static String formatDate(Date date) {
        // Uses the same pattern that updateDateFromDays and parseSelectedDate parse with, so
        // formatted dates read back unchanged.
        DateFormat format = new SimpleDateFormat("dd/M/yyyy", Locale.US);
        return format.format(date);
    }

    /**
     * Suffix for the "<id>key" preference that saveWidgetAndFinish writes with the widget id as
     * its value.
     */
    private static final String WIDGET_KEY = "key";
    /**
     * Suffix for both the widget details preference and the event lookup key; widgetSuffix and the
     * literal in saveWidgetEventId use the same text.
     */
    private static final String WIDGET_SUFFIX = "_wid";
}
