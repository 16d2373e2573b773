/*
 * Shows the favourites that DatabaseHandler returns, held in favList, which both the row click
 * listener and FavAdaptor index by list position. The list, the adapter and the database rows must
 * therefore change together. Tapping a row opens HotelDetails or ResturantDetails when the English
 * type name is "Hotel" or "Restaurant", and ActivityDetails for any other type, always passing the
 * location ID as a string. A single delete removes the database row first, then the in-memory
 * entry, then redraws. Delete all does the same for every row. lang, read once at creation, picks
 * Arabic or English names both for display and for the Name extra.
 */
package com.tormevik.visitqatar;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.tormevik.visitqatar.database.DatabaseHandler;
import com.tormevik.visitqatar.database.Favourite;

import java.util.List;

/**
 * The saved favourites: a row opens its hotel, restaurant or location screen; rows can be deleted
 * one by one or all at once.
 */
public class Favourites extends BaseActivity {

	ImageButton img_menu;
	ImageView img_deleteAll;
	ListView list;
	DatabaseHandler db;
	/**
	 * Loaded only in onCreate, so favourites saved while this screen exists appear only after the
	 * activity is created again.
	 */
	List<Favourite> favList;
	FavAdaptor adapter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		setContentView(R.layout.favourites);

		myPrefs = getSharedPreferences("myPrefs", MODE_PRIVATE);
		// When no preference is stored the language is "en". Only the exact value "ar" switches to
		// Arabic text; any other value gives English.
		lang = myPrefs.getString("Language", "en");

		img_menu = (ImageButton) findViewById(R.id.img_menu);
		img_menu.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				ShowMenu();
			}
		});

		db = new DatabaseHandler(this);
		// The list is read before the adapter is set because setAdapter makes the ListView call
		// getCount and getView, and both read favList.
		favList = db.getAllFavourites();
		list = (ListView) findViewById(R.id.myListView);
		adapter = new FavAdaptor();
		list.setAdapter(adapter);

		list.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> a, View v, int position, long id) {
				// position indexes favList directly. That holds because getCount returns
				// favList.size() and the rows are drawn in list order.
				Favourite fav = favList.get(position);
				String type = fav.getTypeName();
				Intent i;
				// The comparison uses the English type name, so it works in either language.
				// Hotels and restaurants share the Name and Distance extras; every other type goes
				// to ActivityDetails with Icon and ShareURL instead.
				if (type.equals("Hotel") || type.equals("Restaurant")) {
					i = new Intent(getApplicationContext(),
							type.equals("Hotel") ? HotelDetails.class : ResturantDetails.class);
					if (lang.equals("ar"))
						i.putExtra("Name", fav.getLocationNameAr());
					else
						i.putExtra("Name", fav.getLocationName());
					i.putExtra("Distance", fav.getDistance());
				} else {
					i = new Intent(getApplicationContext(), ActivityDetails.class);
					i.putExtra("Icon", fav.getIcon());
					i.putExtra("ShareURL", fav.getShareURL());
				}
				// The ID is always sent as a String, whichever screen is opened.
				i.putExtra("ID", String.valueOf(fav.getLocationID()));
				startActivity(i);
			}
		});

		img_deleteAll = (ImageView) findViewById(R.id.img_deleteAll);
		img_deleteAll.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(Favourites.this)
						.setIcon(android.R.drawable.ic_dialog_alert)
						.setTitle("Visit Qatar")
						.setMessage(getString(R.string.Delete_All_items))
						.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// After the database is cleared, emptying favList makes getCount
								// return 0, so notifyDataSetChanged leaves the list view empty.
								db.deleteAllFav();
								favList.clear();
								adapter.notifyDataSetChanged();
							}
						}).setNegativeButton("No", null).show();
			}
		});
	}

	/**
	 * A row per favourite: picture, name and type (the Arabic ones in Arabic) and a delete button.
	 */
	class FavAdaptor extends BaseAdapter {
		/**
		 * Both are created when FavAdaptor is constructed in onCreate. The single ImageLoader lets
		 * all rows share one picture cache.
		 */
		LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		ImageLoader imageLoader = new ImageLoader(getApplicationContext());

		public int getCount() {
			return favList.size();
		}

		public Object getItem(int position) {
			// getItem returns the position rather than the Favourite, so callers look the entry up
			// in favList themselves.
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		public View getView(int position, View convertView, ViewGroup parent) {
			View vi = convertView;
			// A recycled row is reused as it is. The code below sets every text, the picture and
			// the delete listener again, so nothing from the row's previous position remains.
			if (convertView == null)
				vi = inflater.inflate(R.layout.list_item_fav, null);

			TextView txt_title = (TextView) vi.findViewById(R.id.txt_title);
			TextView txt_type = (TextView) vi.findViewById(R.id.txt_type);
			ImageView img = (ImageView) vi.findViewById(R.id.img);
			ImageView img_delete = (ImageView) vi.findViewById(R.id.img_delete);

			// Being final lets the delete dialog act on this row's favourite even if the view is
			// later recycled for another position.
			final Favourite fav = favList.get(position);
			if (lang.equals("ar")) {
				txt_title.setText(fav.getLocationNameAr());
				txt_type.setText(fav.getTypeNameAr());
			} else {
				txt_title.setText(fav.getLocationName());
				txt_type.setText(fav.getTypeName());
			}
			imageLoader.DisplayImage(fav.getThumbImage(), img, R.drawable.default_image);

			img_delete.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					new AlertDialog.Builder(Favourites.this)
							.setIcon(android.R.drawable.ic_dialog_alert)
							.setTitle("Visit Qatar")
							.setMessage(getString(R.string.Delete_item))
							.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// The database row is deleted by favourite ID, not location
									// ID. favList.remove(fav) then drops the entry, and
									// notifyDataSetChanged redraws with one row fewer.
									db.deleteFav(String.valueOf(fav.getFavID()));
									favList.remove(fav);
									notifyDataSetChanged();
								}
							}).setNegativeButton("No", null).show();
				}
			});
			return vi;
		}
	}
}
