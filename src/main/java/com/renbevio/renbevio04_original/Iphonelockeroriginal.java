/*
 * Full-screen lock screen that draws over the keyguard, turns the system keyguard off, and closes
 * when a slider image is dragged to the right end of a bar. onCreate sets up the views, starts
 * battery and signal listeners, reads WiFi state once, and picks a background from the "pic_id"
 * preference with a matching slider image. It also queries the device audio library into a cursor.
 * The previous, play and next buttons share that cursor, the player mp1 and counter, whose parity
 * tracks play versus pause. The "lockscreenisrunning" flag is written true on create and resume
 * and false only on unlock; onDestroy releases the receiver, listener, players and cursor.
 */
package com.renbevio.renbevio04_original;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.view.Display;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class Iphonelockeroriginal extends Activity implements View.OnTouchListener{
	
TelephonyManager Tel;
/**
 * Static so the keyguard lock handle outlives a single instance; onResume replaces it with a fresh
 * one each time.
 */
protected static KeyguardManager.KeyguardLock lock;

private static final String MYAPID = "YOUR_APP_ID";
private ImageView wifi;

private static final String TAG = "SwipeImage";
private SharedPreferences sp;
SharedPreferences.Editor speditor;
private RelativeLayout relativeview;
private ImageView image;
private TextView dateTextView;
private TextView timeTextView;
protected static Typeface tf;
/**
 * 0 means no player has been started by the play button; after that, odd means playing and even
 * means paused. nextsong and previoussong raise it only when starting from 0.
 */
private int counter = 0;
/**
 * Cursor over every row of the external audio library, queried once in onCreate; its position is
 * the current song, and it is closed in onDestroy.
 */
Cursor cursor;
private boolean soundsEnabled;
private boolean silent;
private AudioManager am;
protected static KeyguardManager keyguardManager;
private int swidth;
Uri contentUri;
int imageid;
MediaPlayer mp1;
private ImageView bar;
private int barwidth;
GalleryView gobj;
private int bwidth;
private MediaPlayer mpUnlockSound;
private Display display;
int sliderid;
/**
 * Static so MaskedTextView can read them through another instance; they hold 0 until onCreate
 * measures the display.
 */
static int winWidth, winHeight;
private ImageView imgpre;
private ImageView imgplay;
private ImageView imgnext;
private TextView songTitle;
String thisTitle;
private PhoneStateListener mPhoneStateListener;

/**
 * Backgrounds the user can pick; onCreate compares the stored "pic_id" against these entries to
 * choose a slider image.
 */
Integer[] picsid = {
		R.drawable.image01, R.drawable.image02,
		R.drawable.image03, R.drawable.image04, R.drawable.image05,
		R.drawable.image06, R.drawable.image07,R.drawable.image08,R.drawable.image09,
		R.drawable.image10,R.drawable.image11, R.drawable.image12,R.drawable.image13,
		R.drawable.image14, R.drawable.image15,
		R.drawable.image16, R.drawable.image17,R.drawable.image18,
		R.drawable.image19, R.drawable.image20,
 };
/**
 * Slider images; onCreate chooses one by index for each background.
 */
Integer[] btnid = {
		R.drawable.btn1, R.drawable.btn2, R.drawable.btn3, R.drawable.btn4,
		R.drawable.btn5, R.drawable.btn6, R.drawable.btn7,R.drawable.btn8,R.drawable.btn9,
		R.drawable.btn10,R.drawable.btn11, R.drawable.btn12,R.drawable.button13,
		R.drawable.button14, R.drawable.button15,
		R.drawable.button16
 };

@Override
public void onCreate(Bundle icicle) {
    super.onCreate(icicle);
    
    // These flags let the activity show over the keyguard and dismiss it, so this screen is what
    // the user sees instead of the system lock screen.
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);      
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
      
	keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    // KeyguardLock.disableKeyguard hides the non-secure keyguard while this lock is held; it is
    // taken again in onResume.
    lock = keyguardManager.newKeyguardLock("keyguard");

    lock.disableKeyguard();
    
    // set view
	   setContentView(R.layout.main);
	   
	   ContentResolver musicResolver = getContentResolver();
	   Uri musicUri = android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
	   // Null projection, selection and sort return every column and row in provider order; the
	   // result can be null, which the three playback methods check first.
	   cursor = musicResolver.query(musicUri, null, null, null, null);
	   
	// initialize buttons
	    imgpre= (ImageView) findViewById(R.id.imgprevious);
	imgplay= (ImageView) findViewById(R.id.imgplay);
	imgnext= (ImageView) findViewById(R.id.imgnext);
	songTitle = (TextView)this.findViewById(R.id.txtsong);
	
	imgpre.setOnClickListener(new ImageView.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			previoussong();
		}
	});
	
	imgplay.setOnClickListener(new ImageView.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			checklist();
		}
	});
	
	imgnext.setOnClickListener(new ImageView.OnClickListener()
	{
		@Override
		public void onClick(View v)
		{
			nextsong();
					
		}
	});
	
	// prefs
	
	sp = getSharedPreferences("home_pref", android.content.Context.MODE_PRIVATE);
	// Kept in a field so onTouch and onResume can rewrite the running flag later.
	speditor = sp.edit();
	speditor.putBoolean("lockscreenisrunning", true);
	speditor.commit();
	
	    // setview
	   
	   relativeview = (RelativeLayout) findViewById(R.id.relativebackground);
	   image = (ImageView) this.findViewById(R.id.img);
	   bar = (ImageView)this.findViewById(R.id.imgbar);
	   wifi = (ImageView)this.findViewById(R.id.imgwifi);
	   tf = Typeface.createFromAsset(getAssets(), "HelveticaLTStd-Roman.otf");
	   dateTextView = (TextView) findViewById(R.id.txtdate);
	   timeTextView= (TextView) findViewById(R.id.txttime);
	   dateTextView.setTypeface(tf);
	   timeTextView.setTypeface(tf);
		image.setOnTouchListener(this);
		
	  // get battery level	 
		registerReceiver(mBatInfoReceiver, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		
	  // get signal level
		MyListener = new MyPhoneStateListener();
	      Tel = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);  
	      Tel.listen(MyListener ,PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
	      
	      // get WiFi State
	      
	      ConnectivityManager connManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
	      NetworkInfo mWifi = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

	      // Checked only here, so the icon does not follow WiFi changes made while the screen is
	      // shown.
	      if (mWifi.isConnected()){
				wifi.setVisibility(View.VISIBLE);
				wifi.setBackgroundResource(R.drawable.wifi);
				
	      }
			else {
	        	wifi.setVisibility(View.GONE);
	        	
	        }
	     
	
		
		updateclock();
		
		// MediaPlayer for the unlock sound
			
           mpUnlockSound = MediaPlayer.create(Iphonelockeroriginal.this, R.raw.slidesound);
	
	    // am is read by initPref in onResume to decide whether the unlock sound may play.
	    am = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
		silent = false;		
		
		// Falls back to the first background when nothing has been stored.
		imageid = sp.getInt("pic_id", R.drawable.image01);
		
		// pick the slider button that matches the chosen background
		for(int slider=0;slider < 20;slider++)
		{
			
			// Every branch breaks on the first pass, so the loop acts as a single lookup: e.g.
			// pic_id equal to picsid[9] gives btnid[13], and any id not listed gives btnid[15].
			if(imageid==picsid[9] || imageid==picsid[13] ||  imageid==picsid[15])
			{
				sliderid=btnid[13];
				break;
			}
			else if(imageid==picsid[0] || imageid==picsid[8])
			{
				sliderid=btnid[2];
				break;
			}
			else if(imageid==picsid[11])
			{
				sliderid=btnid[14];
				break;
			}
			else if(imageid==picsid[2] || imageid==picsid[5] || imageid==picsid[6] || imageid==picsid[7] || imageid==picsid[19] )
			{
				sliderid=btnid[5];
				break;
			}
			else if(imageid==picsid[12] || imageid==picsid[16])
			{
				sliderid=btnid[11];
				break;
			}
			else if(imageid==picsid[14] || imageid==picsid[17])
			{
				sliderid=btnid[1];
				break;
			}
			else if(imageid==picsid[1])
			{
				sliderid=btnid[12];
				break;
			}
			else if(imageid==picsid[3])
			{
				sliderid=btnid[6];
				break;
			}
			else if(imageid==picsid[4])
			{
				sliderid=btnid[9];
				break;
			}
			else if(imageid==picsid[10])
			{
				sliderid=btnid[7];
				break;
			}
			else if(imageid==picsid[18])
			{
				sliderid=btnid[15];
				break;
			}
			else
			{
				sliderid=btnid[15];
				break;
			}
			
			}
		
		
		relativeview.setBackgroundResource(imageid);
		image.setImageResource(sliderid);
		
		//===========for screen size ==========
		display = getWindowManager().getDefaultDisplay();
	    // Deprecated Display getters returning the raw size in pixels.
	    winWidth = display.getWidth();
	    winHeight = display.getHeight();
	    Log.i("RenbeVio", "Height: "+winHeight );
	    
	    // Screens taller than 500 px get larger clock and date text, matching MaskedTextView's top
	    // size tier.
	    if (winHeight > 500) {
			timeTextView.setTextSize(50);
	    	dateTextView.setTextSize(18);
	    }
		
		MaskedTextView mt = (MaskedTextView)findViewById(R.id.text);
		// Starts the moving shine on the hint text.
		mt.setStart(true);
		
	}
	
	@Override
	protected void onDestroy() {
		
		super.onDestroy();
		if (mBatInfoReceiver != null) {
			unregisterReceiver(mBatInfoReceiver);
		}
		// Stops signal callbacks so the telephony service no longer calls into this activity after
		// it is gone.
		Tel.listen(MyListener, PhoneStateListener.LISTEN_NONE);
		mpUnlockSound.release();
		if (mp1 != null) mp1.release();
		if (cursor != null) cursor.close();
		
	}
	
	/**
	 * Play/pause toggle. On the first press it moves to the first row, creates a player for it and
	 * starts it. Later presses alternate pause and start on the same player: counter 1 pauses and
	 * becomes 2, and counter 2 resumes and becomes 3. A toast is shown if the query returned null
	 * or the library is empty.
	 */
	public void checklist()
	{
		if(counter==0)
		 {
			 
			if (cursor == null) {
			    Toast.makeText(getApplicationContext(), "query failed,tyr later", Toast.LENGTH_LONG).show();
			} else if (!cursor.moveToFirst()) {
			    Toast.makeText(getApplicationContext(), "no media on the device", Toast.LENGTH_LONG).show();
			} else {
			    int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			     
			        long thisId = cursor.getLong(idColumn);
			        thisTitle = cursor.getString(titleColumn).toLowerCase();
			        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
			  
			        // MediaPlayer.create returns an already prepared player, so songlist can start
			        // it without a prepare call.
			        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
			        imgplay.setImageResource(R.drawable.pause);
			        counter++;
			        try {
						songlist();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    
			}
			
		 }
		 else
		 {
	    	// odd counter: playing, so pause; even counter: paused, so resume
	    	if(counter%2 != 0)
	    		{	
	    			mp1.pause();
	    			imgplay.setImageResource(R.drawable.play);
	    			counter++;
	    		}
	    	else
	    		{
	    		  try {
	    			  
						songlist();
		    		  imgplay.setImageResource(R.drawable.pause);
	    		      counter++;
	    		      
	    		  } catch (IOException e) {
						e.printStackTrace();
					}
	    			
	    		}
	    	}
	}
	/**
	 * Plays the next row, wrapping to the first past the end. With counter at 0 it first creates
	 * and starts the first song, then the code below stops it and moves on. Apart from that first
	 * start, counter is left unchanged, so the play button's parity stays as it was.
	 */
	public void nextsong()
	{
		if(counter==0)
		 {
			 
			if (cursor == null) {
			    Toast.makeText(getApplicationContext(), "query failed,tyr later", Toast.LENGTH_LONG).show();
			    return;
			} else if (!cursor.moveToFirst()) {
			    Toast.makeText(getApplicationContext(), "no media on the device", Toast.LENGTH_LONG).show();
			    return;
			} else {
			    int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			     
			        long thisId = cursor.getLong(idColumn);
			        thisTitle = cursor.getString(titleColumn).toLowerCase();
			        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
			  
			        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
			        counter++;
			        try {
						songlist();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    
			}
			
		 }
		
		// Stop, reset and release free the current player entirely before mp1 is rebuilt from the
		// new cursor row.
		mp1.stop();
		mp1.reset();
		mp1.release();
		

		if (cursor.moveToNext()) {
		      
			int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
		    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
		        long thisId = cursor.getLong(idColumn);
		        thisTitle = cursor.getString(titleColumn).toLowerCase();
		        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
			  
		        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
		        imgplay.setImageResource(R.drawable.pause);
		   
		    try {
				songlist();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
		   }
		 else
		 { 
		    	// wrap around to the first song
		    	cursor.moveToFirst();
		    	// moveToNext returned false at the last row, so the cursor wraps: with 3 songs,
		    	// next on song 3 plays song 1.
		    	int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			        long thisId = cursor.getLong(idColumn);
			        thisTitle = cursor.getString(titleColumn).toLowerCase();
			        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
		        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
		        imgplay.setImageResource(R.drawable.pause);
			    try {
					songlist();
				} catch (IOException e) {
					e.printStackTrace();
				}
		     	
		 }
		
	}
	/**
	 * Mirror of nextsong that steps back with moveToPrevious and wraps to the last row before the
	 * first.
	 */
	public void previoussong()
	{
		if(counter==0)
		 {
			 
			if (cursor == null) {
			    Toast.makeText(getApplicationContext(), "query failed,tyr later", Toast.LENGTH_LONG).show();
			    return;
			} else if (!cursor.moveToFirst()) {
			    Toast.makeText(getApplicationContext(), "no media on the device", Toast.LENGTH_LONG).show();
			    return;
			} else {
			    int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			     
			        long thisId = cursor.getLong(idColumn);
			        thisTitle = cursor.getString(titleColumn).toLowerCase();
			        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
			  
			        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
			        counter++;
			        try {
						songlist();
					} catch (IOException e) {
						e.printStackTrace();
					}
			    
			}
			
		 }
		
		mp1.stop();
		mp1.reset();
		mp1.release();
		

		if (cursor.moveToPrevious()) {
		      
			int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
		    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
		        long thisId = cursor.getLong(idColumn);
		        thisTitle = cursor.getString(titleColumn).toLowerCase();
		        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
			  
		        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
		        imgplay.setImageResource(R.drawable.pause);
		   
		    try {
				songlist();
			} catch (IOException e) {
				e.printStackTrace();
			}
		    
		   }
		 else
		 { 
		    	// wrap around to the last song
		    	cursor.moveToLast();
		    	// With 3 songs, previous on song 1 plays song 3.
		    	int titleColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media.TITLE);
			    int idColumn = cursor.getColumnIndex(android.provider.MediaStore.Audio.Media._ID);
			        long thisId = cursor.getLong(idColumn);
			        thisTitle = cursor.getString(titleColumn).toLowerCase();
			        contentUri = ContentUris.withAppendedId(android.provider.MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, thisId);
		        mp1 = MediaPlayer.create(getApplicationContext(), contentUri);
		        imgplay.setImageResource(R.drawable.pause);
			    try {
					songlist();
				} catch (IOException e) {
					e.printStackTrace();
				}
		     	
		 }
		
	}
	
	 /**
	  * Shows the lowercased title and starts mp1. Runtime exceptions from start are printed and
	  * swallowed, so a track that fails to play leaves the lock screen open.
	  */
	 void songlist() throws IOException
	  {
		 
		songTitle.setText(thisTitle);
		try {

			mp1.start();
			    
			
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (SecurityException e) {
			e.printStackTrace();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} 
	    
	  }
	
	  /**
	   * Writes hour:minute and the long date into the text views. It runs only in onCreate and
	   * onResume, so the time shown is from when the screen last came forward.
	   */
	  public void updateclock() {
          // Calendar

          Calendar c = Calendar.getInstance();
          int hr;
         
          // checks if 12/24h

          if (android.text.format.DateFormat.is24HourFormat(this)) {
                  hr = c.get(Calendar.HOUR_OF_DAY);
          }

          else {

    		  // In 12-hour mode 13–23 become 1–11 and 0 becomes 12, e.g. 00:05 shows 12:05 and
    		  // 15:30 shows 3:30; hour 12 stays 12.
    		  hr = c.get(Calendar.HOUR_OF_DAY);
                  // convert 24h to 12h

              if (hr>12)
              {
            	  hr = (hr - 12);
               }
              if (hr == 0)
              {
            	  hr = 12;
              }
          }

          // Minutes below 10 get a leading zero, e.g. minute 7 gives 9:07.
          int minute = c.get(Calendar.MINUTE);

          // pad minutes below 10 with a leading zero
          if (minute < 10) {
                  timeTextView.setText(String.valueOf(hr) + ":" + "0"
                                  + String.valueOf(minute));
          }

          else {
                  timeTextView.setText(String.valueOf(hr) + ":"
                                  + String.valueOf(minute));
          }

          // gets the date

          final SimpleDateFormat formatter=new SimpleDateFormat("EEEE, MMMM dd ");
          // Full day name, full month name and two-digit day in the default locale, e.g. "Monday,
          // March 04 " with a trailing space.
          final String currentDate=formatter.format(new Date());
          
          dateTextView.setText(currentDate);

  }
	  
	/**
	 * Drives the slider: moves follow the finger within the bar, and a release past the end
	 * unlocks.
	 */
	public boolean onTouch(View v, MotionEvent event) {
				
		RelativeLayout.LayoutParams relparams = (RelativeLayout.LayoutParams)v.getLayoutParams();
		switch (v.getId()) {
		case R.id.img:
	        if (event.getAction() == MotionEvent.ACTION_MOVE) 
				{    
			        
					float X = event.getX();
					swidth = image.getWidth();		// get width of slider
					
					// Hide text while swiping
					MaskedTextView mt = (MaskedTextView)findViewById(R.id.text);
					mt.setVisibility(View.INVISIBLE);	 
					
					RelativeLayout.LayoutParams params=(RelativeLayout.LayoutParams)image.getLayoutParams();
		
					barwidth = bar.getWidth();		     // get width of bar
					// Travel range is bar width minus slider width, e.g. 400 − 100 = 300 px, so
					// the finger X must stay inside (0, 300) for the slider to follow.
					bwidth = (barwidth-swidth);		     // right margin for slider
				
				/*	bound dragging range          */
					if((int) event.getX() < bwidth && (int) event.getX() > 0) 
						{
							// Inside the range the margin follows the finger X; beyond range plus
							// slider width it clamps to bwidth, otherwise to 0.
							params.rightMargin = (int) event.getX();
						}
					else if ((int) event.getX() - swidth > bwidth) 
					{
							
							params.rightMargin = bwidth;
					}
					else 
						{
							params.rightMargin = 0;
						}
				
				// Move finger and drag the slider
				
					if (X < bwidth && X > 0)
					    {
				            // Animates from the margin the view had when the event began to the
				            // finger's X; fillAfter keeps the slider drawn where the animation
				            // ends.
				            TranslateAnimation anim = new TranslateAnimation(relparams.rightMargin,X, 0.0f , 0.0f );
				            anim.setStartOffset(0);
				            anim.setDuration(500);
				            anim.setFillAfter(true);
				            image.startAnimation(anim);
				        }
			        	
				}
			// A release inside the range animates the slider back to 0; a release at or beyond
			// bwidth counts as unlock.
			if (event.getAction() == MotionEvent.ACTION_UP) 
                
				{
				float X = event.getX();
				bwidth = (bar.getWidth()-image.getWidth());
				if (X < bwidth && X > 0) {
					TranslateAnimation anim = new TranslateAnimation(X, 0.0f, 0.0f, 0.0f);
                    anim.setStartOffset(0);
                    anim.setDuration(500);
                    anim.setFillAfter(true);
                    image.startAnimation(anim);
				}	
				
				else if (X >= bwidth) {
					
						// Both values are set by initPref during onResume.
						if (soundsEnabled && !silent)
							{mpUnlockSound.start();}
						// Cleared and committed before finish so other readers of "home_pref" see
						// the lock screen as closed.
						speditor.putBoolean("lockscreenisrunning", false);
					    speditor.commit();

						
						 finish();
					}
			// Shows the hint again after 500 ms, the same length as the snap-back animation.
			Handler handler = new Handler(); 
            handler.postDelayed(new Runnable() { 
                 public void run() {
                	 
                	// Show the text again after the slider is released
                	 MaskedTextView mt = (MaskedTextView)findViewById(R.id.text);
                	 mt.setVisibility(View.VISIBLE);
                 } 
            }, 500); 
			
				}
			break;
			}
	
		// Always consumes the event so the slider keeps getting the move and up events of the same
		// gesture.
		return true;		
		}
		     
	/**
	 * Reads the sound option from the current sp, default true. It sets silent when the ringer is
	 * silent or vibrate, and never sets it back to false here.
	 */
	private void initPref() {
		soundsEnabled = sp.getBoolean("cb_sounds", true);
		if (am.getRingerMode() == AudioManager.RINGER_MODE_SILENT || am.getRingerMode() == AudioManager.RINGER_MODE_VIBRATE)
			silent = true;
		
	}
	
	private BroadcastReceiver mBatInfoReceiver = new BroadcastReceiver() {
        public void onReceive(Context arg0, Intent intent) {

                // "level" over "scale" is the charge fraction; "plugged" is non-zero while any
                // power source is attached.
                int level = intent.getIntExtra("level", 0);
                int plug = intent.getIntExtra("plugged", 0);
                int scl = intent.getIntExtra("scale", 0);
                
                SetBatteryIcon(Iphonelockeroriginal.this.findViewById(R.id.imgbattery), level, plug, scl);
        }
};

/**
 * Splits scale into quarters, e.g. scale 100 gives quarter 25: level 20 → battery20, 40 →
 * battery50, 60 → battery75, 80 → battery100. Any non-zero plug value shows the charging icon
 * instead.
 */
public static void SetBatteryIcon(View v, int levels, int plug, int scale)
        {
        int id;
        int quarter = scale/4;
    
        if (plug == 0)
        {
        	if (levels <= quarter) 
        		id = R.drawable.battery20;
        	else if (levels <= quarter*2 && levels>quarter) 
        		id = R.drawable.battery50;
        	else if (levels <= quarter*3 && levels>quarter*2) 
        		id = R.drawable.battery75;
        	else id = R.drawable.battery100;
        	}
        else id = R.drawable.battery_charging;
        
        v.setBackgroundResource(id);       
        
        }

private class MyPhoneStateListener extends PhoneStateListener 
{
	 public void onSignalStrengthsChanged(SignalStrength signalStrength) 
	 { 
		   super.onSignalStrengthsChanged(signalStrength);

		   // Called by the telephony service on each change in signal strength once onCreate has
		   // registered for LISTEN_SIGNAL_STRENGTHS.
		   SetSignalIcon(Iphonelockeroriginal.this.findViewById(R.id.imgsignalbar), signalStrength.getGsmSignalStrength());		  
     }
};

MyPhoneStateListener MyListener ;
      
/**
 * Maps the GSM strength value to five bar icons: 15 and up → 5 bars, 10–14 → 4, 7–9 → 3, 5–6 → 2,
 * lower → 1. A missing SIM shows the no-SIM icon whatever the value.
 */
public void SetSignalIcon(View v, int s)
{
    int id;
    if (Tel.getSimState() == TelephonyManager.SIM_STATE_ABSENT)
    	id = R.drawable.nosim;
    else if (s >= 15)
    		id = R.drawable.signalbar5;
    
    else if (s >= 10 && s<15)
        id = R.drawable.signalbar4;
    	
    else if (s >= 7 && s<10) 
        id = R.drawable.signalbar3;
    	
    else if (s >= 5 && s<7) 
        id = R.drawable.signalbar2;
         
    else  
        id = R.drawable.signalbar1;
    
    v.setBackgroundResource(id);       
    
    } 

/**
 * Return the static display size captured in onCreate.
 */
public int getwidth()
{
	return winWidth;
}

public int getheight()
{
	return winHeight;
}

/**
 * Returning true consumes every key press and long press passed to the activity, such as back, so
 * they cannot close the lock screen.
 */
@Override
public boolean onKeyDown(int keyCode, KeyEvent event) {
return true;
}

@Override
public boolean onKeyLongPress(int keyCode, KeyEvent event) {
return true;
}


@Override
protected void onPause()
{
  super.onPause();
  
    
}

/**
 * Each time the activity returns, it reapplies the window flags, takes a new keyguard lock and
 * sets the running flag. It also restarts the hint shimmer and refreshes the clock and the sound
 * settings.
 */
@Override
public void onResume() {
	super.onResume();
	updateclock();
	getWindow().setFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD, WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);      
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED,WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
	keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
    Iphonelockeroriginal.lock = keyguardManager.newKeyguardLock("keyguard");
    Iphonelockeroriginal.lock.disableKeyguard();
    speditor.putBoolean("lockscreenisrunning", true);
    speditor.commit();
	
	MaskedTextView mt = (MaskedTextView)findViewById(R.id.text);
	mt.setStart(true);
	
	  // From here sp points at the default preferences, which initPref reads, while speditor still
	  // writes to "home_pref".
	  sp = PreferenceManager.getDefaultSharedPreferences(this);
	  initPref();
	  // A second, local KeyguardLock is also disabled alongside the static one.
	  KeyguardManager keyguardManager1= (KeyguardManager)getSystemService(KEYGUARD_SERVICE);
	     KeyguardManager.KeyguardLock lock = keyguardManager1.newKeyguardLock("keyguard");
	    lock.disableKeyguard();
	   
	}

}
