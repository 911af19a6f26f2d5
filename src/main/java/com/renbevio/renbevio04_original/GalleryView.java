/*
 * shows every id in Iphonelockeroriginal's picsid as an image in a four-column grid, and a tap
 * saves the tapped id and closes the activity.
 */
package com.renbevio.renbevio04_original;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.ImageView;

// lists the lock screen's backgrounds; the chosen one is stored as pic_id in home_pref
public class GalleryView extends Activity {

@Override
public void onCreate(Bundle icicle) {
	super.onCreate(icicle);
	
	final Integer[] picsid = new Iphonelockeroriginal().picsid;
	GridView grid = new GridView(this);
	grid.setNumColumns(4);
	// layout id 0 is never inflated because getView is overridden; each call builds a new
	// ImageView and ignores convertView.
	grid.setAdapter(new ArrayAdapter<Integer>(this, 0, picsid)
	{
		@Override
		public View getView(int position, View convertView, ViewGroup parent)
		{
			ImageView img = new ImageView(GalleryView.this);
			img.setImageResource(picsid[position]);
			return img;
		}
	});
	
	grid.setOnItemClickListener(new AdapterView.OnItemClickListener()
	{
		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id)
		{
			SharedPreferences.Editor speditor = getSharedPreferences("home_pref", android.content.Context.MODE_PRIVATE).edit();
			speditor.putInt("pic_id", picsid[position]);
			// commit writes synchronously, so the id is saved before finish() takes the user back.
			speditor.commit();
			finish();
		}
	});
	setContentView(grid);
	}
}
