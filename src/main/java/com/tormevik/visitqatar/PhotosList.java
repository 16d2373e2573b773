/*
 * Lists the photos of one album as a thumbnail grid and opens the preview screen for a tapped
 * photo. onCreate reads the album index and the JSON response from the extras. GetData parses
 * MediaGalleryAlbums, then Album[index], then AlbumItem[] into maps and binds them to the grid. A
 * tap forwards the same response and album index to PhotoPreview together with the tapped
 * position, so both screens parse the same data the same way.
 */
package com.tormevik.visitqatar;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.loopj.android.http.AsyncHttpClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotosList extends BaseActivity
{
	SharedPreferences myPrefs;
	TextView txt_title;
	ImageButton img_menu;
	String lang, response, albumPosition;
	ArrayList<HashMap<String, String>> myList;
	ImagAdaptorGrid Imageadaptor;
	GridView grid_view;
	ListView list;
	AsyncHttpClient client;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.photo_list);

		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			setTitle("PhotoList");
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			lang = myPrefs.getString("Language", "en");

			// The album index arrives under the key "position" and is forwarded to PhotoPreview as
			// "albumPosition".
			albumPosition = extras.getString("position");
			response = extras.getString("response");

			img_menu = (ImageButton) findViewById(R.id.img_menu);

			img_menu.setOnClickListener(new OnClickListener()
			{
				public void onClick(View v)
				{
					ShowMenu();
				}
			});

			txt_title = (TextView) findViewById(R.id.txt_title);
			// txt_title must be bound before GetData runs, because GetData writes the album name
			// into it.
			GetData();
		}
	}

	public void GetData()
	{
		myList = new ArrayList<HashMap<String, String>>();

		grid_view = (GridView) findViewById(R.id.grid_view);

		try
		{
			JSONObject json_main = new JSONObject(response);
			JSONObject json = json_main.getJSONObject("MediaGalleryAlbums");
			JSONArray PagessList = json.getJSONArray("Album");

			// albumPosition must be a decimal index string inside the Album array. parseInt throws
			// NumberFormatException on null or non-numeric text, and getJSONObject throws
			// JSONException when the index is out of range.
			JSONObject c = PagessList.getJSONObject(Integer.parseInt(albumPosition));

			String AlbumName = c.getString("AlbumName");
			String AlbumNameAr = c.getString("AlbumNameAr");

			if (lang.equals("ar"))
				txt_title.setText(AlbumNameAr);
			else
				txt_title.setText(AlbumName);

			// Loop throw all the gallery items
			JSONArray photosList = c.getJSONArray("AlbumItem");

			for (int i = 0; i < photosList.length(); i++)
			{
				JSONObject obj = photosList.getJSONObject(i);

				String AlbumID = obj.getString("AlbumID");
				String ItemTitle = obj.getString("ItemTitle");
				String ItemTitleAr = obj.getString("ItemTitleAr");
				String ItemDescription = obj.getString("ItemDescription");
				String ItemDescriptionAr = obj.getString("ItemDescriptionAr");
				String ItemPath = obj.getString("ItemPath");
				String ItemThumbPath = obj.getString("ItemThumbPath");

				HashMap<String, String> map = new HashMap<String, String>();

				map.put("AlbumID", AlbumID);
				map.put("ItemTitle", ItemTitle);
				map.put("ItemTitleAr", ItemTitleAr);
				map.put("ItemDescription", ItemDescription);
				map.put("ItemDescriptionAr", ItemDescriptionAr);
				map.put("ItemPath", ItemPath);
				map.put("ItemThumbPath", ItemThumbPath);

				myList.add(map);
			}

		}
		catch (JSONException e)
		{
			// On a parse failure, the items parsed so far stay in myList and the grid below is
			// still built from them, possibly with none.
			e.printStackTrace();
		}

		Imageadaptor = new ImagAdaptorGrid(this, myList, R.layout.photo_list_item, R.drawable.default_image);
		grid_view.setAdapter(Imageadaptor);
		grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				// Start photo preview with specific album index
				Intent in = new Intent(getApplicationContext(), PhotoPreview.class);
				in.putExtra("response", response);
				// The grid position equals the item's index in AlbumItem, which is where
				// PhotoPreview starts. It is sent as a string because PhotoPreview reads it with
				// getString and then parses it.
				in.putExtra("photoPosition", String.valueOf(position));
				in.putExtra("albumPosition", albumPosition);
				startActivity(in);
			}
		});

	}
}
