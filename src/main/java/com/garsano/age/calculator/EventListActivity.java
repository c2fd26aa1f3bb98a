/*
 * Shows a list of events loaded from TaskDatabaseHelper and lets the user narrow it by list, by
 * search text, or by a single date passed in the launching intent. It keeps two lists: events
 * holds the last database result and shownEvents holds what the adapter displays, so every filter
 * rebuilds shownEvents from events. The download button writes shownEvents to a CSV file and then
 * shares it through FileProvider. The upload button opens a file chooser; the chosen CSV is
 * parsed, rows with unknown ids are inserted, and the list is reloaded. onResume reloads with "-1"
 * each time the activity comes to the front.
 */
package com.garsano.age.calculator;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Parcelable;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

import model.Event;
import model.EventListName;

import java.io.File;
import java.io.FileWriter;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class EventListActivity extends AppCompatActivity {
	
	private ListView listView;
	private NoteAdapter eventAdapter;
	private Handler handler;
	/**
	 * Last list returned by the database; the search listener filters from this, and the download
	 * button and empty-list toast check its size.
	 */
	private List events;
	private List importedRows;
	/**
	 * Backing list of the adapter built in loadEvents; it is cleared and refilled in place, so
	 * notifyDataSetChanged on the adapter shows the change.
	 */
	private List shownEvents;
	private Spinner spinner;
	private String selectedPath = "";
	private TaskDatabaseHelper database;
	private AdView adView;

	private int getAccentColor(){
		return Color.parseColor("#0D65AC");
	}

	/**
	 * Uses the same "dd/M/yyyy" pattern as buildEvent, so a date exported by exportCsv parses back
	 * on import; for example 5 March 2024 is written as "05/3/2024".
	 */
	private static String formatDate(Date date){
		return new SimpleDateFormat("dd/M/yyyy", Locale.US ).format(date);
	}
	/**
	 * Builds an Event from CSV text: the date is parsed as "dd/M/yyyy" while the original string
	 * is kept as date text, and month and year come from the parsed calendar. A non-numeric remind
	 * throws NumberFormatException to the caller.
	 */
	private Event buildEvent(String id, String note, String date, String remind) {
		DateFormat dateFormat = new SimpleDateFormat("dd/M/yyyy", Locale.US);
		// Used when parsing fails, so the event then gets the current time instead of the file's
		// date.
		Date parsedDate = Calendar.getInstance().getTime();
		try {
			parsedDate = dateFormat.parse(date);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(parsedDate);
		Event event = new Event(calendar, note);
		event.setId(id);
		event.setDateText(date);
		event.setRemind(Integer.parseInt(remind));
		// Calendar.MONTH counts from zero, hence the +1; "05/3/2024" gives month "3" and year
		// "2024".
		event.setMonth( String.valueOf(calendar.get(Calendar.MONTH) + 1));
		event.setYear(String.valueOf(calendar.get(Calendar.YEAR)));
		return event;
	}

	/**
	 * Overwrites the same file in the app's external files directory on every export; shareCsvFile
	 * reads that file by the same name. A failed export deletes the file, so shareCsvFile reports
	 * it missing instead of sharing an older or partial file.
	 */
	private void exportCsv() {
		File file = new File(getExternalFilesDir(null), "event_notes.csv");
		CsvWriter csvWriter = null;
		try {
			csvWriter = new CsvWriter(new FileWriter(file));
			String[] headerRecord = {"Id", "Note", "Date", "Hour", "Image", "Remind", "COption", "IsFinish", "ListID", "LAT", "LNG"};
			csvWriter.writeLine(headerRecord);
			// Exports what is currently displayed, so an active search or list filter limits the
			// rows written.
			for(Object listObject: shownEvents) {
				Event event = (Event) listObject;
				String[] eventRecord = {
						event.getId(),
						event.getNote(),
						formatDate(event.getDate().getTime()),
						event.getHour(),
						event.getImage(),
						String.valueOf(event.getRemind()),
						event.getCOption(),
						String.valueOf(event.isFinish()),
						String.valueOf(event.getListId()),
						event.getLat(),
						event.getLng()
				};
				csvWriter.writeLine(eventRecord);
			}
			csvWriter.close();
		}catch (Exception e) {
			e.printStackTrace();
			if (csvWriter != null) csvWriter.close();
			file.delete();
		}
	}

	/**
	 * Checks events, not shownEvents, before exporting. The share is posted to the handler, so it
	 * runs as a later message on the same thread after exportCsv has returned.
	 */
	private void onDownloadClick(Handler threadHandler, View clickedView) {
		if(events != null && events.size()>0) {
			exportCsv();
			threadHandler.post(this::shareCsvFile);
		} else {
			Toast.makeText(this, getString(R.string.noeventex), Toast.LENGTH_SHORT).show();
		}
	}

	private void onUploadClick(View clickedView){
		openFilePicker();
	}

	/**
	 * Fields are read by position in the header order exportCsv writes. A row with fewer than
	 * eleven fields, or a non-numeric Remind, IsFinish or ListID, throws and stops the whole
	 * import. insertTask calls already made for earlier rows are not undone here, and the list is
	 * not reloaded.
	 */
	private void importRows( CsvReader csvReader ){
		try {
			importedRows = csvReader.readRows();
			for(int i=0; i<importedRows.size(); i++) {
				// stripQuotes removes every double quote in a field, including any inside the note
				// text itself.
				String id = stripQuotes(((String[]) importedRows.get(i))[0]);
				// Rows whose id taskExists reports are skipped entirely; nothing in them is
				// updated.
				if (!database.taskExists(id)) {
					String note = stripQuotes(((String[]) importedRows.get(i))[1]);
					String date = stripQuotes(((String[]) importedRows.get(i))[2]);
					String hour = stripQuotes(((String[]) importedRows.get(i))[3]);
					String image = stripQuotes(((String[]) importedRows.get(i))[4]);
					String remind = stripQuotes(((String[]) importedRows.get(i))[5]);
					String cOption = stripQuotes(((String[]) importedRows.get(i))[6]);
					String isFinish = stripQuotes(((String[]) importedRows.get(i))[7]);
					String listId = stripQuotes(((String[]) importedRows.get(i))[8]);
					String lat = stripQuotes(((String[]) importedRows.get(i))[9]);
					String lng = stripQuotes(((String[]) importedRows.get(i))[10]);

					// buildEvent fills date, remind, month and year; the remaining columns are set
					// here.
					Event csvEvent = buildEvent(id, note, date, remind);
					csvEvent.setHour(hour);
					csvEvent.setImage(image);
					csvEvent.setCOption(cOption);
					csvEvent.setFinish(Integer.parseInt(isFinish));
					csvEvent.setListId(Integer.parseInt(listId));
					csvEvent.setLat(lat);
					csvEvent.setLng(lng);
					database.insertTask(csvEvent);
				}
			}
			// An empty id makes loadEvents show all events via getTasksByMonthYear("", ""), not
			// the spinner's current list.
			loadEvents("");
		} catch (Exception e){
			e.printStackTrace();
			Toast.makeText(this,
					getString(R.string.errorimprt), Toast.LENGTH_LONG).show();
		}
	}
	
	/**
	 * Only the path is passed to CsvReader. The import is posted to handler, which was created on
	 * the main thread in onCreate, so it runs there after the chooser callback returns.
	 */
	private void onFileSelected(String path, File file){
		selectedPath = path;
		importedRows = new ArrayList();
		CsvReader csvReader = new CsvReader(selectedPath);
		handler.post(()-> importRows(csvReader));
	}
	
	/**
	 * Does nothing when the layout has no ad view. MobileAds is initialized here only if
	 * AgeCalculatorActivity has not set its flag, and this method does not set it.
	 */
	private void loadAd(){
		if( adView != null ) {
			if (!AgeCalculatorActivity.adsInitialized) {
				MobileAds.initialize(this);
			}
			AdRequest adRequest = new AdRequest.Builder().build();
			adView.loadAd(adRequest);
		}
	}
	
	private String stripQuotes(String text){
		return text.replace("\"", "");
	}
	
	/**
	 * Lists only csv files, starting at the external storage root; the chosen path goes to
	 * onFileSelected.
	 */
	private void openFilePicker(){
		new filechooser.FileChooserDialog()
		.withContext(this)
		.withFilter(false, false, "csv")
		.withStartPath(Environment.getExternalStorageDirectory().toString())
		.withStringResources(R.string.title_choose, R.string.title_choose, R.string.dialog_cancel)
		.withChosenListener((String path, File file1) -> { onFileSelected(path, file1);})
		.build()
		.show();
	}
	
	
	/**
	 * listId selects the source. "-1" with the launching intent's action "viewlistaction" shows
	 * events on the date of the intent's Event; another non-empty id loads that list; "" loads
	 * everything. Any exception, such as a non-numeric id, is printed and swallowed, and the
	 * adapter is still rebuilt over whatever shownEvents then holds.
	 */
	private void loadEvents(String listId ){
		try {
			Intent intent = getIntent();
			if (intent != null && intent.getAction() != null && intent.getAction().equals("viewlistaction") && listId.equals("-1")) {
				Parcelable parcelable = intent.getParcelableExtra("event");
				if (parcelable instanceof Event) {
					Event event = (Event) parcelable;
					Calendar cal = event.getDate();
					// The query key is the event's date as "dd MMMM yyyy" in US English; for
					// example 5 March 2024 becomes "05 March 2024".
					DateFormat df = new SimpleDateFormat("dd MMMM yyyy", Locale.US);
					String date = df.format(cal.getTime());
					events = database.getTasksByStateDate(date);
					shownEvents.clear();
					shownEvents.addAll(events);
					spinner.setVisibility(View.GONE);
					loadAd();
				}
			} else {
				if (!listId.equals("")) {
					shownEvents.clear();
					events = database.getTasksByList(Integer.parseInt(listId));
					// Non-negative ids keep only events whose list id equals it, re-checking the
					// database result; negative ids such as "-1" keep every row getTasksByList
					// returned.
					if (Integer.parseInt(listId) >= 0) {
						for (Object o : events) {
							Event ev = (Event) o;
							if (ev.getListId() == Integer.parseInt(listId)) {
								shownEvents.add(ev);
							}
						}
					} else {
						shownEvents.addAll(events);
					}
				} else {
					events = database.getTasksByMonthYear("", "");
					shownEvents.clear();
					shownEvents.addAll(events);
				}
			}
		} catch (Exception e){
			e.printStackTrace();
		}
		// A new adapter is created on each load, but it wraps the same shownEvents list that the
		// search listener edits.
		eventAdapter = new NoteAdapter(this, R.layout.list_layout, R.id.txt_note, shownEvents );
		listView.setAdapter(eventAdapter);

		// The toast depends on events, so a list filter that leaves shownEvents empty while events
		// is not shows no message.
		if(events != null && events.size() == 0)
			Toast.makeText(this, getString(R.string.noevent), Toast.LENGTH_SHORT).show();
	}

	private void setupToolbar(){
		final Toolbar toolbar = findViewById(R.id.toolbar);
		if (toolbar != null) {
			this.setSupportActionBar(toolbar);
			try {
				this.getSupportActionBar().setDisplayShowTitleEnabled(false);
			} catch (NullPointerException e) {
				e.printStackTrace();
			}
		}
	
	}
	
	/**
	 * Looks for the file exportCsv writes. The authority string must match a FileProvider declared
	 * in the app manifest, or getUriForFile throws. The grant flags let the app picked in the
	 * chooser open the file through the content URI.
	 */
	private void shareCsvFile() {
		File file = new File(getExternalFilesDir(null), "event_notes.csv");
		if(file.exists()) {
			Uri path = FileProvider.getUriForFile(
					this, "com.garsano.age.calculator", file
			);
			Intent shareIntent = new Intent(Intent.ACTION_SEND);
			shareIntent.setType("text/plain");
			shareIntent.putExtra(Intent.EXTRA_STREAM, path);
			shareIntent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			try {
				startActivity(Intent.createChooser(shareIntent, "Share csv file"));
			} catch (Exception e) {
				e.printStackTrace();
			}
		} else {
			Toast.makeText(this, getString(R.string.fnotfound), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_event_list);

		RelativeLayout layout = findViewById(R.id.bg);
		spinner = findViewById(R.id.spList);
		database = new TaskDatabaseHelper(this);
		listView = findViewById(R.id.eventlist);
		// Handler() with no looper binds to the thread calling onCreate, the main thread, so work
		// posted here runs on the UI thread.
		handler = new Handler();
		
		shownEvents = new ArrayList();
		events = new ArrayList();
		// A second handler on the same thread, used only by the download button.
		Handler threadHandler = new Handler();
		adView = findViewById(R.id.adView);

		layout.setBackgroundColor(getAccentColor());
		
		ImageButton downButton = findViewById(R.id.downfile);
		downButton.setOnClickListener((View clickedView) -> { onDownloadClick(threadHandler, clickedView);
		});
		ImageButton uploadButton = findViewById(R.id.upfile);
		uploadButton.setOnClickListener((View clickedView) -> {
			onUploadClick(clickedView);
		});
		setupToolbar();
		final List listLists= database.getListsWithAll();
		TaskListAdapter taskListAdapter = new TaskListAdapter( this, R.layout.sp_item, R.id.txt_listname, listLists );
		spinner.setAdapter(taskListAdapter);
		// Position i indexes listLists, the same list given to the adapter, so the selected
		// entry's id drives loadEvents.
		spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
				String id = ((EventListName)listLists.get(i)).getId();
				loadEvents(id);
			}
			
			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
			
		} );
		// Static counter on AgeCalculatorActivity, incremented once each time this activity is
		// created.
		AgeCalculatorActivity.resumeCount++;
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.list_menu, menu);
		MenuItem searchItem = menu.findItem(R.id.searchview);
		SearchView searchView = (SearchView) searchItem.getActionView();
		searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
			@Override
			public boolean onQueryTextSubmit(String s) {
				return false;
			}
			
			// Filters the shown events by note text
			@Override
			public boolean onQueryTextChange(String s){
				// Matching is a case-insensitive substring test on the note text against events,
				// so an empty query restores all of events.
				shownEvents.clear();
				for( Object o: events){
					Event ev = (Event) o;
					String fstr = ev.getNote().toLowerCase();
					if( fstr.contains(s.toLowerCase()) ){
						shownEvents.add(ev);
					}
				}
				// Notified after the loop, so a search matching nothing also empties the list.
				eventAdapter.notifyDataSetChanged();
				return false;
			}
		});
		// Recolors the search icon, close button and text to white; a lookup that returns null
		// throws and is caught, leaving the default look.
		try{
			ImageView searchViewIcon = searchView.findViewById(R.id.search_button);
			searchViewIcon.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
			ImageView closeButtonImage = searchView.findViewById(R.id.search_close_btn);
			closeButtonImage.setColorFilter(Color.parseColor("#ffffff"), PorterDuff.Mode.SRC_ATOP);
			final EditText textView = searchView.findViewById(R.id.search_src_text);
			textView.setTextColor(Color.WHITE);
		} catch(Exception e){
			e.printStackTrace();
		}
		return true;
	}

	@Override
	public void onResume(){
		super.onResume();
		// "-1" selects the intent's date view when launched with "viewlistaction", or otherwise
		// every row getTasksByList(-1) returns.
		loadEvents("-1");
	}

}
