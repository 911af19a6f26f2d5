/*
 * drives the lock screen and the background gallery under Robolectric, with the device faked:
 * media info for the unlock sound and inserted songs, sent broadcasts, telephony and connectivity
 * state. Every test starts the lock screen through launch(), which records each MediaPlayer
 * created; players.get(0) is the unlock sound and the last entry is the current song. Preferences
 * and settings last for the whole test, so a gallery choice or sound setting carries into later
 * launches in the same test.
 */
package com.renbevio.renbevio04_original;

import static android.view.WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD;
import static android.view.WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.telephony.CellSignalStrengthGsm;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class IphonelockeroriginalTest {
	private final Application app = RuntimeEnvironment.getApplication();
	private final List<MediaPlayer> players = new ArrayList<>();

	// the phone's part: the unlock sound has a length, and every player the app makes is kept
	private ActivityController<Iphonelockeroriginal> launch() {
		// without media info the shadow player cannot prepare the sound; R.raw.slidesound gives it
		// a resource URI under the app package.
		media("android.resource://com.renbevio.renbevio04_original/" + R.raw.slidesound);
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
		return Robolectric.buildActivity(Iphonelockeroriginal.class).setup();
	}

	private static void media(String uri) {
		// a 1000 ms duration and no preparation delay, so prepare and start finish at once.
		ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(uri), new ShadowMediaPlayer.MediaInfo(1000, 0));
	}

	private void songs(String... titles) {
		for (String title : titles) {
			ContentValues v = new ContentValues();
			v.put(MediaStore.Audio.Media.TITLE, title);
			v.put(MediaStore.Audio.Media.DISPLAY_NAME, title + ".mp3");
			v.put(MediaStore.Audio.Media.MIME_TYPE, "audio/mpeg");
			// the insert returns the new row's content URI, and that URI gets media info so the
			// player for that song can prepare.
			media(app.getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, v).toString());
		}
	}

	private static int shown(View v, boolean background) {
		// reads back the resource id the drawable was built from; background picks the view's
		// background, otherwise the ImageView's own drawable.
		return shadowOf(background ? v.getBackground() : ((ImageView) v).getDrawable()).getCreatedFromResId();
	}

	private static void touch(View v, int action, float x) {
		// y is fixed at 10, so only x counts for the slider.
		v.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), action, x, 10, 0));
	}

	private static String text(Iphonelockeroriginal a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	@Test
	public void opensOverTheKeyguardAndClosesCleanly() {
		ActivityController<Iphonelockeroriginal> c = launch();
		Iphonelockeroriginal a = c.get();
		int flags = a.getWindow().getAttributes().flags;
		// masks out every other window flag, so only these two are checked.
		assertEquals(FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD, flags & (FLAG_SHOW_WHEN_LOCKED | FLAG_DISMISS_KEYGUARD));
		assertFalse(shadowOf(Iphonelockeroriginal.lock).isEnabled());
		assertTrue(a.getSharedPreferences("home_pref", 0).getBoolean("lockscreenisrunning", false));
		assertTrue(text(a, R.id.txttime).matches("\\d{1,2}:\\d\\d"));
		assertFalse(text(a, R.id.txtdate).isEmpty());
		// the clock must use the very Typeface object held in the static tf.
		assertSame(Iphonelockeroriginal.tf, ((TextView) a.findViewById(R.id.txttime)).getTypeface());

		c.pause().stop().destroy();
		// every receiver the lock screen registered must be gone after destroy.
		assertTrue(shadowOf(app).getRegisteredReceivers().isEmpty());
		// END means the unlock sound's player was released.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(players.get(0)).getState());
	}

	@Test
	public void slidingPastTheBarsEndUnlocks() {
		Iphonelockeroriginal a = launch().get();
		View knob = a.findViewById(R.id.img);
		View text = a.findViewById(R.id.text);
		// the last knob position that fits inside the bar; with a 300 px bar and a 60 px knob it
		// is 240, so 230 stays short and 245 unlocks.
		int end = a.findViewById(R.id.imgbar).getWidth() - knob.getWidth();

		touch(knob, MotionEvent.ACTION_DOWN, 20);
		// a tap with no move must not unlock.
		touch(knob, MotionEvent.ACTION_UP, 20);
		assertFalse(a.isFinishing());

		touch(knob, MotionEvent.ACTION_DOWN, 20);
		touch(knob, MotionEvent.ACTION_MOVE, end - 10);
		// dragging hides the slide text.
		assertEquals(View.INVISIBLE, text.getVisibility());
		touch(knob, MotionEvent.ACTION_UP, end - 10);
		assertFalse(a.isFinishing());
		// runs the delayed main-thread work that shows the text again after a short release.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		assertEquals(View.VISIBLE, text.getVisibility());

		touch(knob, MotionEvent.ACTION_DOWN, 20);
		touch(knob, MotionEvent.ACTION_MOVE, end + 5);
		touch(knob, MotionEvent.ACTION_UP, end + 5);
		assertTrue(a.isFinishing());
		// unlocking clears the running flag that launch set to true.
		assertFalse(a.getSharedPreferences("home_pref", 0).getBoolean("lockscreenisrunning", true));
		assertTrue(players.get(0).isPlaying());
	}

	@Test
	public void noUnlockSoundWhenSoundsAreOffOrTheRingerIsSilent() {
		// with cb_sounds off the unlock finishes silently.
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("cb_sounds", false).commit();
		unlockQuietly();
		// clearing the defaults turns sounds back on, so the silent ringer alone must keep the
		// sound quiet.
		PreferenceManager.getDefaultSharedPreferences(app).edit().clear().commit();
		app.getSystemService(AudioManager.class).setRingerMode(AudioManager.RINGER_MODE_SILENT);
		unlockQuietly();
	}

	private void unlockQuietly() {
		// each launch adds a new unlock-sound player, so clearing first keeps index 0 on this
		// launch's player.
		players.clear();
		Iphonelockeroriginal a = launch().get();
		View knob = a.findViewById(R.id.img);
		touch(knob, MotionEvent.ACTION_DOWN, 20);
		// a release at the full bar width, with no move first, is still expected to unlock.
		touch(knob, MotionEvent.ACTION_UP, a.findViewById(R.id.imgbar).getWidth());
		assertTrue(a.isFinishing());
		assertFalse(players.get(0).isPlaying());
	}

	@Test
	public void playPausesAndResumes() {
		// songs must be inserted before launch so the lock screen finds them when it starts.
		songs("First Song", "Second Song");
		ActivityController<Iphonelockeroriginal> c = launch();
		Iphonelockeroriginal a = c.get();
		View play = a.findViewById(R.id.imgplay);

		play.performClick();
		MediaPlayer song = players.get(players.size() - 1);
		// the song title is expected in lower case.
		assertEquals("first song", text(a, R.id.txtsong));
		assertTrue(song.isPlaying());
		// while playing the button shows pause; the next click swaps back to play.
		assertEquals(R.drawable.pause, shown(play, false));

		play.performClick();
		assertFalse(song.isPlaying());
		assertEquals(R.drawable.play, shown(play, false));

		play.performClick();
		assertTrue(song.isPlaying());
		assertEquals(R.drawable.pause, shown(play, false));

		c.pause().stop().destroy();
		// destroy also releases the song's player, not just the unlock sound.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(song).getState());
	}

	@Test
	public void nextAndPreviousWrapRound() {
		songs("First Song", "Second Song");
		Iphonelockeroriginal a = launch().get();

		// next from the first of two songs goes to the second, next again wraps to the first, and
		// previous from the first wraps to the last.
		a.findViewById(R.id.imgnext).performClick();
		assertEquals("second song", text(a, R.id.txtsong));
		assertTrue(players.get(players.size() - 1).isPlaying());
		a.findViewById(R.id.imgnext).performClick();
		assertEquals("first song", text(a, R.id.txtsong));
		a.findViewById(R.id.imgprevious).performClick();
		assertEquals("second song", text(a, R.id.txtsong));
	}

	@Test
	public void withNoSongsEachButtonSaysSo() {
		Iphonelockeroriginal a = launch().get();
		for (int id : new int[] {R.id.imgplay, R.id.imgnext, R.id.imgprevious}) {
			// resetting before each click makes sure the toast came from that button.
			ShadowToast.reset();
			a.findViewById(id).performClick();
			assertEquals("no media on the device", ShadowToast.getTextOfLatestToast());
		}
	}

	@Test
	public void clockFollowsThe12Or24HourSetting() {
		ActivityController<Iphonelockeroriginal> c = null;
		for (boolean is24 : new boolean[] {true, false}) {
			// the system 12/24 setting is read by the lock screen, the first round with 24-hour
			// time and the second with 12.
			Settings.System.putString(app.getContentResolver(), Settings.System.TIME_12_24, is24 ? "24" : "12");
			String before = clock(is24);
			// the second round pauses and resumes the running activity, so the clock must refresh
			// on resume.
			c = c == null ? launch() : c.pause().resume();
			String shown = text(c.get(), R.id.txttime) + "|" + text(c.get(), R.id.txtdate);
			// comparing with readings taken before and after allows for the minute turning over
			// during the launch.
			assertTrue(shown, shown.equals(before) || shown.equals(clock(is24)));
		}
	}

	// what the clock should show now, the minute being read either side of the launch
	private static String clock(boolean is24) {
		Calendar now = Calendar.getInstance();
		// in 12-hour form HOUR is 0 at noon and midnight, which shows as 12; at 00:05 this gives
		// 0:05 in 24-hour form and 12:05 in 12-hour form.
		int hour = is24 ? now.get(Calendar.HOUR_OF_DAY) : (now.get(Calendar.HOUR) == 0 ? 12 : now.get(Calendar.HOUR));
		// the trailing space in the date pattern is part of the expected date text.
		return String.format("%d:%02d|", hour, now.get(Calendar.MINUTE)) + new SimpleDateFormat("EEEE, MMMM dd ").format(now.getTime());
	}

	@Test
	public void batteryIconFollowsLevelAndPlug() {
		Iphonelockeroriginal a = launch().get();
		// rows are level, plugged, expected icon, with scale 100; a plugged charger shows the
		// charging icon even at level 20.
		int[][] cases = {{20, 0, R.drawable.battery20}, {40, 0, R.drawable.battery50},
				{70, 0, R.drawable.battery75}, {90, 0, R.drawable.battery100}, {20, 1, R.drawable.battery_charging}};
		for (int[] b : cases) {
			a.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
					.putExtra("level", b[0]).putExtra("scale", 100).putExtra("plugged", b[1]));
			// delivers the broadcast before the icon is checked.
			shadowOf(Looper.getMainLooper()).idle();
			assertEquals(b[2], shown(a.findViewById(R.id.imgbattery), true));
		}
	}

	@Test
	public void signalIconFollowsStrengthAndSim() {
		ActivityController<Iphonelockeroriginal> c = launch();
		Iphonelockeroriginal a = c.get();
		TelephonyManager tm = app.getSystemService(TelephonyManager.class);
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		// rows are signal strength in asu and the expected bar icon; 2 gets one bar, 10 gets four.
		int[][] cases = {{2, R.drawable.signalbar1}, {5, R.drawable.signalbar2}, {9, R.drawable.signalbar3},
				{10, R.drawable.signalbar4}, {20, R.drawable.signalbar5}};
		for (int[] s : cases) {
			signal(tm, s[0]);
			assertEquals(s[1], shown(a.findViewById(R.id.imgsignalbar), true));
		}
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_ABSENT);
		signal(tm, 20);
		// with no SIM the nosim icon wins over any strength.
		assertEquals(R.drawable.nosim, shown(a.findViewById(R.id.imgsignalbar), true));

		c.pause().stop().destroy();
		shadowOf(tm).setSimState(TelephonyManager.SIM_STATE_READY);
		signal(tm, 20);
		// after destroy a signal change must not reach the view, so the last icon, nosim, stays.
		assertEquals(R.drawable.nosim, shown(a.findViewById(R.id.imgsignalbar), true));
	}

	private static void signal(TelephonyManager tm, int asu) {
		// converts asu to dBm by the GSM rule dBm = 2 * asu - 113, so asu 10 gives -93; bit error
		// rate 0 and the last field unset.
		CellSignalStrengthGsm gsm = new CellSignalStrengthGsm(2 * asu - 113, 0, Integer.MAX_VALUE);
		shadowOf(tm).setSignalStrength(new SignalStrength(null, gsm, null, null, null, null));
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void wifiIconShowsOnlyWhenConnected() {
		// a launch with no Wi-Fi connection hides the icon entirely.
		assertEquals(View.GONE, launch().get().findViewById(R.id.imgwifi).getVisibility());
		shadowOf(app.getSystemService(ConnectivityManager.class)).setNetworkInfo(ConnectivityManager.TYPE_WIFI,
				ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		// connectivity is checked at launch, so a second launch is needed to see the connected
		// state.
		View wifi = launch().get().findViewById(R.id.imgwifi);
		assertEquals(View.VISIBLE, wifi.getVisibility());
		assertEquals(R.drawable.wifi, shown(wifi, true));
	}

	@Test
	public void keysLeaveTheLockScreenOpen() {
		Iphonelockeroriginal a = launch().get();
		for (int key : new int[] {KeyEvent.KEYCODE_BACK, KeyEvent.KEYCODE_MENU, KeyEvent.KEYCODE_HOME}) {
			// back, menu and home each go through as a full down/up pair.
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, key));
			a.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, key));
		}
		assertFalse(a.isFinishing());
	}

	@Test
	public void slideTextSizeFollowsScreenHeight() {
		// 28 is the text size at the default screen height.
		assertEquals(28f, slideTextSize(launch().get()), 0);
	}

	@Test
	@Config(qualifiers = "h640dp")
	public void tallScreenGetsLargerTextAndClock() {
		Iphonelockeroriginal a = launch().get();
		assertEquals(44f, slideTextSize(a), 0);
		// the taller h640dp screen gets 44 for the slide text and 50 for the clock.
		assertEquals(50f, ((TextView) a.findViewById(R.id.txttime)).getTextSize(), 0);
	}

	private static float slideTextSize(Iphonelockeroriginal a) {
		Canvas canvas = new Canvas(Bitmap.createBitmap(320, 80, Bitmap.Config.ARGB_8888));
		// draws the slide text onto a shadow canvas to catch the text and Paint it was drawn with.
		a.findViewById(R.id.text).draw(canvas);
		ShadowCanvas.TextHistoryEvent drawn = shadowOf(canvas).getDrawnTextEvent(0);
		assertEquals("slide to unlock", drawn.text);
		return drawn.paint.getTextSize();
	}

	private static GalleryView choose(int position) {
		GalleryView g = Robolectric.buildActivity(GalleryView.class).setup().get();
		// the grid is the only child setContentView put under the content frame.
		GridView grid = (GridView) ((ViewGroup) g.findViewById(android.R.id.content)).getChildAt(0);
		// the gallery is expected to list exactly 20 backgrounds.
		assertEquals(20, grid.getCount());
		// passes the position as the item id too; the click handler reads only the position.
		grid.performItemClick(grid.getAdapter().getView(position, null, grid), position, position);
		return g;
	}

	@Test
	public void galleryStoresTheChosenBackground() {
		GalleryView g = choose(11);
		// position 11 is the twelfth item, image12.
		assertEquals(R.drawable.image12, g.getSharedPreferences("home_pref", 0).getInt("pic_id", 0));
		// choosing a background closes the gallery at once.
		assertTrue(g.isFinishing());
	}

	@Test
	public void lockScreenShowsTheChosenBackgroundWithItsSlider() {
		app.getApplicationInfo().targetSdkVersion = Build.VERSION_CODES.N; // refuses world-readable files
		// rows are gallery position (-1 for no choice), expected background and expected knob
		// image; the saved choice stays across rows, so each chosen background replaces the one
		// before.
		int[][] cases = {{-1, R.drawable.image01, R.drawable.btn3},
				{11, R.drawable.image12, R.drawable.button15}, {1, R.drawable.image02, R.drawable.button13}};
		for (int[] c : cases) {
			if (c[0] >= 0) choose(c[0]);
			Iphonelockeroriginal a = launch().get();
			assertEquals(c[1], shown(a.findViewById(R.id.relativebackground), true));
			assertEquals(c[2], shown(a.findViewById(R.id.img), false));
		}
	}
}
