/*
 * Gives an Activity three shared features: a four-option share context menu, a looping loading
 * overlay, and a dialog-based navigation menu. Each share option sends the ShareURL field to
 * Facebook, to Twitter through TwitterUtils, to an email chooser, or to the clipboard. Facebook
 * tokens are saved in this activity's private preferences and restored in onCreate. startProgress
 * and stopProgress work as a pair: the first shows a dialog and starts a timer that swaps frames
 * on the main thread, and the second dismisses it and replaces the cancelled timer. ShowMenu reads
 * the saved language, lets the inner MyAdapter draw three expandable rows, and maps each row and
 * button to a target screen.
 */
package com.tormevik.visitqatar;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.android.DialogError;
import com.facebook.android.Facebook;
import com.facebook.android.FacebookError;
import com.tjerkw.slideexpandable.library.ActionSlideExpandableListView;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Context menu, progress and menu state live in instance fields, so each method below reads and
 * writes state that the other methods share.
 */
public class BaseActivity extends Activity {

	/**
	 * The Facebook client is created in onCreate and gets any token and expiry that were stored
	 * earlier; it is also used in onActivityResult.
	 */
	Facebook fb;
	/**
	 * Holds this activity's private preferences, read in onCreate and written when a Facebook
	 * authorization completes.
	 */
	SharedPreferences sp;
	/**
	 * Every share option reads this value as its payload: the Facebook link, the tweet text, the
	 * email body and the clipboard text; nothing in this class assigns it.
	 */
	String ShareURL;

	//For Slider Menu
	SharedPreferences myPrefs;
	/**
	 * lang is assigned only in ShowMenu, with "en" as the default; the menu click handler and
	 * MyAdapter.getView both compare it with "ar", so they depend on ShowMenu running first.
	 */
	String lang;

	//For Progress
	private Dialog progressDialog;
	/**
	 * frameIndex starts at 0 and is not reset by stopProgress, so the next animation continues
	 * from the last frame shown.
	 */
	int frameCount,frameIndex;
	/**
	 * Each TimerTask runs on the timer's own background thread, not on the UI thread, which is why
	 * the frame update below is posted through a Handler.
	 */
	Timer timer = new Timer();
	
	/** Called when the activity is first created. */
	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);

		//Initialize Twitter 
		prefs = PreferenceManager.getDefaultSharedPreferences(this);

		//Facebook
		fb = new Facebook("YOUR_FACEBOOK_APP_ID");
		// getPreferences gives a file private to this activity class, so tokens stored here are
		// separate from the default preferences that prefs uses for Twitter.
		sp = getPreferences(MODE_PRIVATE);
		// A null token or an expiry of 0 means nothing was stored, and in that case the client
		// keeps its own default.
		String access_token = sp.getString("access_token", null);
		long expires = sp.getLong("access_expires", 0);

		if (access_token != null) {
			fb.setAccessToken(access_token);
		}

		if (expires != 0) {
			fb.setAccessExpires(expires);
		}
		
		timer = new Timer();
		// frameCount must equal the length of drawableList in startProgress; a larger value indexes
		// past the array, and 0 stops the frames from changing at all.
		frameCount = 5;
	}

	/**
	 * The item ids 1 to 4 are the values onContextItemSelected dispatches on; the fourth argument
	 * orders the items Facebook, Twitter, Email, Copy.
	 */
	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) 
	{		
		menu.setHeaderTitle("Share");
		menu.add(0, 1, 0, "Facebook");
		menu.add(0, 2, 1, "Twitter");
		menu.add(0, 3, 2, "Email");
		menu.add(0, 4, 3, "Copy");
	}	

	/**
	 * Each branch shares ShareURL through a different channel. The method returns true for every
	 * item, including unknown ids, so the selection is always treated as handled.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) 
	{
		// Shows the numeric id of the chosen item, for example "Item: 3" for Email, before the
		// branch runs.
		Toast.makeText(this, "Item: " + item.getItemId(), Toast.LENGTH_LONG).show();  

		if(item.getItemId() == 1)
		{
			if(fb.isSessionValid())
			{
				fb.authorize(this, new String[] { "publish_stream" }, Facebook.FORCE_DIALOG_AUTH, new Facebook.DialogListener() 
				{	

					@Override	
					public void onCancel() {
					}	

					@Override
					public void onComplete(Bundle values) 	
					{	

						// Saving the token and expiry here is what lets onCreate restore the
						// session on the next launch.
						SharedPreferences.Editor editor = sp.edit();	

						editor.putString("access_token", fb.getAccessToken());	
						editor.putLong("access_expires", fb.getAccessExpires());	
						editor.commit();

					}	

					@Override	
					public void onError(DialogError e) {
					}	

					@Override	
					public void onFacebookError(FacebookError e) {
					}	
				});
			}
			else
			{
				// stream.publish receives ShareURL under the "link" key, and its listener
				// callbacks ignore the result.
				Bundle parameters = new Bundle();
				parameters.putString("link", ShareURL);

				fb.dialog(this, "stream.publish", parameters, new Facebook.DialogListener() 
				{

					@Override
					public void onFacebookError(FacebookError e) {

					}

					@Override
					public void onError(DialogError e) {

					}

					@Override
					public void onComplete(Bundle values) {

					}

					@Override
					public void onCancel() {

					}
				});
			}
		}
		else if(item.getItemId() == 2)
		{
			// isAuthenticated runs in doInBackground, off the UI thread; onPostExecute then runs
			// on the UI thread, where starting an activity or sendTweet is allowed.
			new AsyncTask<SharedPreferences, Object, Boolean>() {
				@Override
				protected Boolean doInBackground(SharedPreferences... params) {
					return TwitterUtils.isAuthenticated(params[0]);
				}

				@Override
				protected void onPostExecute(Boolean result) {

					if (result) 
					{
						sendTweet();
					} 
					else 
					{
						// Call the "Sign in with twitter" activity so users can authorize your
						// application to access Twitter on their behalf
						Intent i = new Intent(getApplicationContext(), PrepareRequestTokenActivity.class);
						// PrepareRequestTokenActivity receives the text to post under "tweet_msg",
						// so it has the message once sign-in finishes.
						i.putExtra("tweet_msg", ShareURL);
						startActivity(i);
					}
				}
			}.execute(prefs);
		}
		else if(item.getItemId() == 3)
		{
			// An empty recipient array leaves the address field blank, and the message/rfc822 type
			// limits the chooser to apps that handle email.
			Intent emailIntent = new Intent(Intent.ACTION_SEND);
			emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[]{});
			emailIntent.putExtra(Intent.EXTRA_SUBJECT, "Visit Qatar");
			emailIntent.putExtra(Intent.EXTRA_TEXT, ShareURL);
			emailIntent.setType("message/rfc822");
			startActivity(Intent.createChooser(emailIntent, "Choose an Email client :"));
		}
		else if(item.getItemId() == 4)
		{
			// Copies ShareURL as plain text and replaces whatever clip was there before; the label
			// "text label" is only metadata and is never shown here.
			ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE); 
			ClipData clip = ClipData.newPlainText("text label",ShareURL);
			clipboard.setPrimaryClip(clip);
		}
		return true;
	}

	/**
	 * Posts ShareURL as the tweet on a new thread, because TwitterUtils.sendTweet does network
	 * work that must not block the UI thread.
	 */
	public void sendTweet() {
		
		Log.d("sendTweet", "sendTweet");
		
	final Thread t = new Thread () {
		
		@Override
		public void run() {
		
            
            try
            {
    			TwitterUtils.sendTweet(prefs, ShareURL);
                // A Toast must be shown from the UI thread, so the result is handed to a Handler
                // instead of being shown from this worker thread.
                mTwitterHandler.post(mUpdateTwitterNotification);
            }
            catch(Exception ex)
            { 
            	// Any exception thrown by sendTweet ends up here, whatever its cause, and the
            	// failure message is posted.
            	mTwitterHandlerFail.post(mUpdateTwitterNotificationFail); 
            	ex.printStackTrace();
            }
        
        }
	};
	t.start();
	}

	final Runnable mUpdateTwitterNotification = new Runnable() {
	@Override
	public void run() {
	    Toast.makeText(getBaseContext(), "Tweet sent !", Toast.LENGTH_LONG).show();
	}
	};

	/**
	 * A no-argument Handler binds to the Looper of the thread that constructs it; these field
	 * initializers run when the activity is created on the main thread, so posted runnables run
	 * there.
	 */
	private final Handler mTwitterHandler = new Handler();

	final Runnable mUpdateTwitterNotificationFail = new Runnable() {
	@Override
	public void run() {
	    Toast.makeText(getBaseContext(), "This tweet already sent before !", Toast.LENGTH_LONG).show();
	}
	};

	private final Handler mTwitterHandlerFail = new Handler();

	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) 
	{	
		super.onActivityResult(requestCode, resultCode, data);
		// The Facebook SDK only completes a login started by authorize when it gets the activity
		// result, so this forwarding is required for the callback to reach onComplete.
		fb.authorizeCallback(requestCode, resultCode, data);
	}	

	/**
	 * Default shared preferences set in onCreate and passed to TwitterUtils for both the
	 * authentication check and sending a tweet.
	 */
	private SharedPreferences prefs;

	//------------------------Loading-----------------------

	public void startProgress()
	{
		// A translucent, title-less dialog acts as the loading overlay; it replaces any earlier
		// one, so each call should be followed by stopProgress before the next call.
		progressDialog = new Dialog(BaseActivity.this, android.R.style.Theme_Translucent_NoTitleBar);
		progressDialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 
		// The dialog cannot be cancelled, so the user cannot close it; only stopProgress or the
		// end of the activity removes it.
		progressDialog.setCancelable(false);
		// Clearing FLAG_DIM_BEHIND keeps the screen behind the spinner at full brightness.
		progressDialog.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
		progressDialog.setContentView(R.layout.progress_bar_layout);

		final ImageView img = (ImageView) progressDialog.findViewById(R.id.img_progressbar);
		final Integer[] drawableList = new Integer[] {
				R.drawable.loading1,
				R.drawable.loading2,
				R.drawable.loading3,
				R.drawable.loading4,
				R.drawable.loading5,
		};

		final Handler frameHandler = new Handler();

		// Runs on the main thread through frameHandler. It shows drawableList[frameIndex] and then
		// advances the index: 0,1,2,3,4 and back to 0.
		final Runnable frameUpdateResults = new Runnable() {
			@Override
			public void run() 
			{
				// When frameCount is 0, the image is never set and the index never moves.
				if(frameCount > 0 )			
				{
					img.setImageDrawable(getResources().getDrawable(drawableList[ frameIndex ]));

					// frameIndex runs 0 to 4 and wraps when it reaches frameCount, so with 5 frames
					// every 200 ms one full loop takes 1 second.
					frameIndex = frameIndex+1;

					if(frameCount == frameIndex)
					{	
						frameIndex = 0 ;
					}		
				}
			}
		};

		TimerTask t = new TimerTask() {

			@Override
			public void run() {

				// Only hands the work to the main-thread Handler, because views must not be
				// changed from the timer thread.
				frameHandler.post(frameUpdateResults);
			}

		};
		// Both the first delay and the period are 200 ms, so the first frame appears 200 ms after
		// the call. A second call before stopProgress would add another task to the same timer and
		// make the frames advance twice per tick.
		timer.scheduleAtFixedRate(t, 200,200);

		progressDialog.show();
	}

	public void stopProgress()
	{
		// progressDialog is set only by startProgress, so calling this first would dereference
		// null.
		progressDialog.dismiss();
		// A cancelled Timer takes no more tasks, so the next startProgress gets a fresh one.
		timer.cancel();
		timer = new Timer();
	}

	@Override
	protected void onDestroy()
	{
		// Cancelling stops the timer thread so no frame task runs after the activity is gone.
		timer.cancel();
		super.onDestroy();
	}


	@SuppressWarnings("deprecation")
	public void ShowMenu()
	{
		// The language comes from the "myPrefs" file under "Language"; any value other than "ar"
		// takes the non-Arabic branches below.
		myPrefs = this.getSharedPreferences("myPrefs", MODE_PRIVATE);
		lang =  myPrefs.getString("Language", "en");

		// The menu dialog is cancelable, and every navigation action below also cancels it after
		// starting its target.
		final Dialog dialog = new Dialog(BaseActivity.this,android.R.style.Theme_Translucent_NoTitleBar);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE); 	
		dialog.setContentView(R.layout.main_menu);
		dialog.setCancelable(true);

		// The home button starts Main but leaves the dialog open.
		Button btn_home = (Button) dialog.findViewById(R.id.btn_home);
		btn_home.setOnClickListener(new View.OnClickListener() 
		{	
			@Override
			public void onClick(View arg0) {
				Intent intent_Main = new Intent(getApplicationContext(),Main.class);
				startActivity(intent_Main);

			}
		});


		// Three empty strings give the list exactly three rows, at positions 0 to 2; the row text
		// is blank, and each header comes from the backgrounds that MyAdapter sets.
		String[] values = new String[] { "","","" };

		ActionSlideExpandableListView listview = (ActionSlideExpandableListView)dialog.findViewById(R.id.list);

		// The layout id passed here is ignored, because the MyAdapter constructor always uses
		// expandable_list_item.
		final MyAdapter adapter = new MyAdapter(this,R.layout.expandable_list_item, values);
		
		listview.setAdapter(adapter);
		
		// The listener is attached to the six button ids given after it; position chooses the row,
		// and the clicked view's id chooses the target inside that row.
		listview.setItemActionListener(new ActionSlideExpandableListView.OnActionClickListener() {

            @Override
            public void onClick(View listView, View buttonview, int position) 
            {	
            	final int pos = position;
            	
            	switch (pos) 
                {
	                case 0:
	                	
	                	if(buttonview.getId() == R.id.buttonA)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		// In every ActivitiesList branch, the Arabic ID is one more than the
	                		// default ID; here "ar" sends 630 and any other language sends 629.
	                		// Both are sent as strings.
	                		if(lang.equals("ar"))
	                        	intent_ActivitiesList.putExtra("ID", String.valueOf(630));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(629));
	                		
	    		    		// The header icon is passed as the resource id converted to a String,
	    		    		// so the receiver must parse it back to an int.
	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_activities));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		// Cancelling after startActivity closes the menu so it is not over the
	    		    		// new screen when the user comes back.
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonB)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(632));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(631));

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_entertainment));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonC)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(634));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(633));

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_dining));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonD)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(636));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(635));

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_shopping));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonE)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(638));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(637));
	                			

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_sight_seeing));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonF)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(692));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(691));
	                			

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_natural));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	} break;
	                case 1:

	                	if(buttonview.getId() == R.id.buttonA)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(722));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(721));

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_tour_operators));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonB)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(698));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(697));

	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_trip_planner));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonC)
	                	{
	                		// The two booking buttons open BookFlight with a localized title, a
	                		// language-specific page in "URL", and an icon id, instead of an
	                		// ActivitiesList ID.
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),BookFlight.class);
	    		    		intent_ActivitiesList.putExtra("Title", String.valueOf(getString(R.string.BookFlight)));
	    		    		
	    		    		if(lang.equals("ar"))
	    		    			intent_ActivitiesList.putExtra("URL", String.valueOf("http://www.booking-portal.example/mobile-booking/ar-booking.html"));
	    		    		else
	    		    			intent_ActivitiesList.putExtra("URL", String.valueOf("http://www.booking-portal.example/mobile-booking/booking.html"));
	    		    		
	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_book_flight));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonD)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),BookFlight.class);
	    		    		intent_ActivitiesList.putExtra("Title", String.valueOf(getString(R.string.BookHoliday)));
	    		    		
	    		    		if(lang.equals("ar"))
	    		    			intent_ActivitiesList.putExtra("URL", String.valueOf("http://www.booking-portal.example/mobile-booking/ar-mon-formulaire.html"));
	    		    		else
	    		    			intent_ActivitiesList.putExtra("URL", String.valueOf("http://www.booking-portal.example/mobile-booking/mon-formulaire.html"));
	    		    		
	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_book_holiday));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonE)
	                	{
	                		// Hotel and restaurant search open their own tab screens with no
	                		// extras.
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),FindHotelTab.class);
	                		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonF)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),FindResturantTab.class);
	                		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}break;
	                	
	                // Row 2 only handles buttonA to buttonE, which matches getView hiding buttonF
	                // for position 2.
	                case 2:
	                	
	                	if(buttonview.getId() == R.id.buttonA)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(590));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(589));
	                			
	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_things_you_should_know));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonB)
	                	{
	                		// Climate, gallery and map start their screens with no extras.
	                		Intent intent_Climate = new Intent(getApplicationContext(),Climate.class);
	    		    		startActivity(intent_Climate);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonC)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),ActivitiesList.class);
	    		    		
	                		if(lang.equals("ar"))
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(668));
	                		else
	                			intent_ActivitiesList.putExtra("ID", String.valueOf(667));
	                			
	    		    		intent_ActivitiesList.putExtra("Icon", String.valueOf(R.drawable.header_icons_getting_around));
	    		    		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonD)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),GalleryTab.class);
	                		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}
	                	else if(buttonview.getId() == R.id.buttonE)
	                	{
	                		Intent intent_ActivitiesList = new Intent(getApplicationContext(),QatarMap.class);
	                		startActivity(intent_ActivitiesList);
	    		    		
	    		    		dialog.cancel();
	                	}break;
	                
                }
                
            }
        },R.id.buttonA,R.id.buttonB,R.id.buttonC,R.id.buttonD,R.id.buttonE,R.id.buttonF);
		
		dialog.show();

	}
 
	/**
	 * A non-static inner class, so it can read lang and call getString on the enclosing activity.
	 */
	public class MyAdapter extends ArrayAdapter<String> {
	  private final Context context;
	  private final String[] values;

	  public MyAdapter(Context contextt, int textViewResourceId,
				String[] objects) {
		  // Always inflates expandable_list_item, whatever textViewResourceId the caller passes.
		  super(contextt,R.layout.expandable_list_item, objects);
		  this.context = contextt;
		  this.values = objects;
	  }

	  @Override
	  public View getView(int position, View convertView, ViewGroup parent) 
	  {
	    LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  
	    // A new row is inflated on every call and convertView is never reused; this means the GONE
	    // visibility set on buttonF for position 2 cannot carry over into another row.
	    View rowView = inflater.inflate(R.layout.expandable_list_item, parent, false);
	    // rel is the collapsed header that shows the row's background art, and expandable is the
	    // panel holding buttonA to buttonF.
	    RelativeLayout rel = (RelativeLayout)rowView.findViewById(R.id.item);
	    LinearLayout expandable = (LinearLayout)rowView.findViewById(R.id.expandable);
	    
	    TextView buttonA = (TextView) rowView.findViewById(R.id.buttonA);
	    TextView buttonB = (TextView) rowView.findViewById(R.id.buttonB);
	    TextView buttonC = (TextView) rowView.findViewById(R.id.buttonC);
	    TextView buttonD = (TextView) rowView.findViewById(R.id.buttonD);
	    TextView buttonE = (TextView) rowView.findViewById(R.id.buttonE);
	    TextView buttonF = (TextView) rowView.findViewById(R.id.buttonF);
	    
	    TextView textView = (TextView) rowView.findViewById(R.id.text);
	    textView.setTypeface(null,Typeface.BOLD);
	    
	    // values holds empty strings in ShowMenu, so this only clears the label; position must be
	    // below values.length.
	    textView.setText(values[position]);
	   
	    // Positions 0, 1 and 2 each set their own header and panel backgrounds, six button labels
	    // and top icons. Any other position keeps the layout's defaults.
	    switch (position) 
        {
        case 0:
        	
        	// An Arabic-specific header image is used only when lang is "ar", so lang must already
        	// be set by ShowMenu.
        	if(lang.equals("ar"))
        		rel.setBackgroundResource(R.drawable.things_to_do_menu_header_ar);
        	else
        		rel.setBackgroundResource(R.drawable.things_to_do_menu_header);
        	
        	expandable.setBackgroundResource(R.drawable.things_to_do_menu_bg);
        	
        	buttonA.setText(getString(R.string.Activities));
        	buttonB.setText(getString(R.string.Entertainment));
        	buttonC.setText(getString(R.string.Dining));
        	buttonD.setText(getString(R.string.Shopping));
        	buttonE.setText(getString(R.string.SightAndSeeing));
        	buttonF.setText(getString(R.string.NaturalAndLandmarks));
        	
        	// The arguments are left, top, right and bottom drawables, where 0 means none, so each
        	// icon sits above its label.
        	buttonA.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.activites, 0, 0);
        	buttonB.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.entertainment_icon, 0, 0);
        	buttonC.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.dining_icon, 0, 0);
        	buttonD.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.shopping_icon, 0, 0);
        	buttonE.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.sight_icon, 0, 0);
        	buttonF.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.land_icon, 0, 0);
        	
             break;

        case 1:
        	
        	if(lang.equals("ar"))
        		rel.setBackgroundResource(R.drawable.plan_your_trip_header_ar);
        	else
        		rel.setBackgroundResource(R.drawable.plan_your_trip_header);
        	
        	expandable.setBackgroundResource(R.drawable.plan_your_trip_bg);
        	
        	buttonA.setText(getString(R.string.TourAndOperators));
        	buttonB.setText(getString(R.string.Itinerary));
        	buttonC.setText(getString(R.string.BookAndFlight));
        	buttonD.setText(getString(R.string.BookAndHoliday));
        	buttonE.setText(getString(R.string.FindAndHotel));
        	buttonF.setText(getString(R.string.FindAndResturant));
        	
        	buttonA.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.tour_operators_icon, 0, 0);
        	buttonB.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.itinerary_icon, 0, 0);
        	buttonC.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.flight_icon, 0, 0);
        	buttonD.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.holiday_icon, 0, 0);
        	buttonE.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.hotel_icon, 0, 0);
        	buttonF.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.res_icon, 0, 0);
        	
            break;
        case 2:
        	
        	if(lang.equals("ar"))
        		rel.setBackgroundResource(R.drawable.about_qatar_header_ar);
        	else
        		rel.setBackgroundResource(R.drawable.about_qatar_header);
        	
        	expandable.setBackgroundResource(R.drawable.about_qatar_bg);
        	
        	buttonA.setText(getString(R.string.ThingsYouANDShouldKnow));
        	buttonB.setText(getString(R.string.Climate));
        	buttonC.setText(getString(R.string.GettingANDAround));
        	buttonD.setText(getString(R.string.Gallary));
        	buttonE.setText(getString(R.string.QatarMap));
        	
        	// buttonF is removed from the layout for this row because the About section has only
        	// five entries.
        	buttonF.setVisibility(View.GONE);
        	
        	buttonA.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.things_icon, 0, 0);
        	buttonB.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.climat_icon, 0, 0);
        	buttonC.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.around_icon, 0, 0);
        	buttonD.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.gallery_icon, 0, 0);
        	buttonE.setCompoundDrawablesWithIntrinsicBounds( 0,R.drawable.map_icon, 0, 0);
        	
            break;
        }
	
	    return rowView;
	  }
	}

}
