/*
 * Shows one album from a JSON response passed in through intent extras as a horizontal strip of
 * thumbnails, with a large WebView preview of the selected photo. onCreate reads the album index,
 * start photo index and response, and sizes the WebView. GetData then parses the album into two
 * parallel lists, one of item maps and one of thumbnail paths, and calls setupUI. From then on
 * every selection change, from a swipe or an arrow tap, goes through the gallery's onItemSelected,
 * which updates the arrow images, borders, preview and share URL. selectedImagePosition is the
 * shared index that the arrows and that listener both read and write.
 */
package com.tormevik.visitqatar;

import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PhotoPreview extends BaseActivity
{
	SharedPreferences myPrefs;
	TextView txt_title;
	String lang, response, albumPosition, photoPosition;
	ArrayList<HashMap<String, String>> myList;
	ImageView image_share;
	WebView wv_details;
	private List<String> drawables;
	/**
	 * Index into both myList and drawables; it starts at the photoPosition extra and then tracks
	 * the gallery's current selection.
	 */
	private int selectedImagePosition = 0;
	private ImageView leftArrowImageView;
	private ImageView rightArrowImageView;
	private Gallery gallery;
	private GalleryImageAdapter galImageAdapter;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.photo_preview);

		// Without extras nothing is read or bound, so the screen shows only the inflated layout.
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
			myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
			lang = myPrefs.getString("Language", "en");

			albumPosition = extras.getString("albumPosition");
			response = extras.getString("response");
			photoPosition = extras.getString("photoPosition");
			// photoPosition must be a decimal index string; parseInt throws NumberFormatException
			// on null or other text.
			selectedImagePosition = Integer.parseInt(photoPosition);

			txt_title = (TextView) findViewById(R.id.txt_title);
			image_share = (ImageView) findViewById(R.id.image_share);
			// Registering the share icon is what lets showContextMenu in the click handler below
			// open a context menu for this view.
			registerForContextMenu(image_share);

			image_share.setOnClickListener(new OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					image_share.showContextMenu();
				}
			});

			// Calculate the webview height from the background image size
			BitmapDrawable bd = (BitmapDrawable) this.getResources().getDrawable(R.drawable.splash);
			// The preview height is the splash bitmap's pixel height minus 300; for example, a
			// 1280 pixel tall bitmap gives a 980 pixel tall WebView.
			int height = bd.getBitmap().getHeight() - 300;

			wv_details = (WebView) findViewById(R.id.wv_details);
			wv_details.setLayoutParams(new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, height));

			GetData();
		}
	}

	public void GetData()
	{
		myList = new ArrayList<HashMap<String, String>>();
		// drawables and myList are filled in the same loop, so index i in one always matches index
		// i in the other.
		drawables = new ArrayList<String>(); // List to hold images information

		try
		{
			JSONObject json_main = new JSONObject(response);
			JSONObject json = json_main.getJSONObject("MediaGalleryAlbums");
			JSONArray PagessList = json.getJSONArray("Album");

			// The path through the response is MediaGalleryAlbums, then Album[albumPosition], then
			// AlbumItem[]; any missing key or out-of-range index throws JSONException, which skips
			// setupUI entirely.
			JSONObject c = PagessList.getJSONObject(Integer.parseInt(albumPosition));

			String AlbumName = c.getString("AlbumName");
			String AlbumNameAr = c.getString("AlbumNameAr");

			// Any language other than "ar", including the default "en", shows the English album
			// name.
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
				drawables.add(ItemThumbPath);
			}

			// setupUI runs only after every item is parsed, because the arrow bounds and the
			// adapter depend on the final list size.
			setupUI();

		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	private void setupUI()
	{
		leftArrowImageView = (ImageView) findViewById(R.id.left_arrow_imageview);
		rightArrowImageView = (ImageView) findViewById(R.id.right_arrow_imageview);
		gallery = (Gallery) findViewById(R.id.gallery);
		leftArrowImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A left tap never goes below 0; at 0 it just reselects the first item.
				if (selectedImagePosition > 0)
				{
					selectedImagePosition = selectedImagePosition - 1;
				}
				// The new position is applied through the gallery, and the gallery reports it
				// through onItemSelected below, which refreshes arrows, borders and preview.
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		rightArrowImageView.setOnClickListener(new OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				// A right tap stops at the last index, drawables.size() - 1.
				if (selectedImagePosition < drawables.size() - 1)
				{
					selectedImagePosition = selectedImagePosition + 1;
				}
				gallery.setSelection(selectedImagePosition, false);
			}
		});
		gallery.setOnItemSelectedListener(new OnItemSelectedListener()
		{
			public void onItemSelected(AdapterView<?> adapterView, View view, int pos, long id)
			{
				selectedImagePosition = pos;
				// A middle index enables both arrows. Index 0 disables left and enables right only
				// when there is more than one item. The last index disables right and enables
				// left. With 5 items, position 4 takes the last branch. With 1 item, position 0
				// takes the index-0 branch, and right keeps the disabled image set in setupUI.
				if (selectedImagePosition > 0 && selectedImagePosition < (drawables.size() - 1))
				{
					leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
					rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
				}
				else if (selectedImagePosition == 0)
				{
					leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_disabled));
					if (drawables.size() > 1)
						rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_enabled));
				}
				else if (selectedImagePosition == drawables.size() - 1)
				{
					rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
					leftArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_left_enabled));
				}
				changeBorderForSelectedImage(selectedImagePosition);

				setSelectedImage(selectedImagePosition);

				// Set the URL that should be shared
				HashMap<String, String> selectedItem = myList.get(selectedImagePosition);
				// ShareURL is an inherited field; it gets the full image path, not the thumbnail
				// path.
				ShareURL = selectedItem.get("ItemPath");
			}

			public void onNothingSelected(AdapterView<?> adapterView)
			{
			}
		});
		// Listeners are attached before the adapter and the initial selection, so the first
		// selection already passes through onItemSelected.
		galImageAdapter = new GalleryImageAdapter(this, drawables);
		gallery.setAdapter(galImageAdapter);
		// An empty album gets no initial selection, so onItemSelected never runs and no preview or
		// share URL is set.
		if (drawables.size() > 0)
		{
			gallery.setSelection(selectedImagePosition, false);
		}
		if (drawables.size() == 1)
		{
			rightArrowImageView.setImageDrawable(getResources().getDrawable(R.drawable.arrow_right_disabled));
		}
	}

	private void setSelectedImage(int selectedImagePosition)
	{
		HashMap<String, String> selectedItem = myList.get(selectedImagePosition);
		String ImageName = selectedItem.get("ItemPath");

		WebView wv_details = (WebView) findViewById(R.id.wv_details);
		// The full item path is HTML-escaped into an img src on a black, centred page; a null path
		// becomes an empty src.
		String content = "<html><body style=\"text-align: center; background-color: black; vertical-align: center;\"><img src = '" + TextUtils.htmlEncode(ImageName == null ? "" : ImageName) + "' /></body></html>";
		// Percent signs become the entity &#37;, which the HTML parser turns back into % inside
		// the src attribute, so the image URL itself is unchanged.
		content = content.replace("%", "&#37;");
		// Overview mode with a wide viewport scales the page to fit the WebView width, and the
		// built-in zoom controls let the user zoom into the photo.
		wv_details.getSettings().setLoadWithOverviewMode(true);
		wv_details.getSettings().setUseWideViewPort(true);
		wv_details.setBackgroundColor(Color.parseColor("#000000"));
		wv_details.loadDataWithBaseURL(null, content, "text/html", "utf-8", null);
		wv_details.getSettings().setBuiltInZoomControls(true);

	}

	private void changeBorderForSelectedImage(int selectedItemPos)
	{
		// getChildCount covers only the thumbnail views currently laid out, not every adapter
		// item. Each one gets the plain border first, and then the selected view gets the
		// highlight, so exactly one visible thumbnail is highlighted.
		int count = gallery.getChildCount();
		for (int i = 0; i < count; i++)
		{
			ImageView imageView = ((ImageView) gallery.getChildAt(i));
			imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.image_border));
			imageView.setPadding(3, 3, 3, 3);
		}
		ImageView imageView = ((ImageView) gallery.getSelectedView());
		imageView.setBackgroundDrawable(getResources().getDrawable(R.drawable.selected_image_border));
		imageView.setPadding(3, 3, 3, 3);
	}
}
