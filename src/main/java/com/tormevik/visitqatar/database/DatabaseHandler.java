/*
 * Stores favourite locations in a single SQLite table, Favourite, inside the VisitQatar database.
 * Each method opens a connection through the helper and closes it before returning, so callers
 * never hold one. Rows map to Favourite objects by column position, with the database assigning
 * FavID. Duplicate checks rely on callers calling checkIfItemExists, which matches a LocationID
 * and TypeName pair.
 */
package com.tormevik.visitqatar.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

public class DatabaseHandler extends SQLiteOpenHelper {

	private static final int DATABASE_VERSION = 1;
	private static final String DATABASE_NAME = "VisitQatar";

	public DatabaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {

		// Column order fixes the indexes 0 to 9 read in getAllFavourites; "if not exists" lets
		// onUpgrade rerun this without error.
		String CREATE_Favourite_TABLE = "CREATE TABLE if not exists Favourite (FavID INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL,LocationID INTEGER , LocationName  TEXT , LocationNameAr  TEXT, TypeName TEXT, TypeNameAr TEXT, ThumbImage TEXT, Icon TEXT, Distance TEXT, ShareURL TEXT) ";
		db.execSQL(CREATE_Favourite_TABLE);

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// An upgrade only reruns the create statement, which leaves an existing table and its rows
		// unchanged.
		onCreate(db);
	}

	// Adding new favourite
	public void addFav(Favourite fav) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();

		// FavID is not put, so SQLite assigns the next autoincrement value and the object's FavID
		// is ignored.
		values.put("LocationID", fav.getLocationID());
		values.put("LocationName", fav.getLocationName());
		values.put("LocationNameAr", fav.getLocationNameAr());
		values.put("TypeName", fav.getTypeName());
		values.put("TypeNameAr", fav.getTypeNameAr());
		values.put("ThumbImage", fav.getThumbImage());
		values.put("Icon", fav.getIcon());
		values.put("Distance", fav.getDistance());
		values.put("ShareURL", fav.getShareURL());

		// No unique constraint exists, so inserting the same location twice stores two rows.
		db.insert("Favourite", null, values);
		db.close(); // Closing database connection

	}

	// Getting all favourites
	public List<Favourite> getAllFavourites() {
		List<Favourite> list = new ArrayList<Favourite>();

		// Select All Query
		String selectQuery = "SELECT  * FROM Favourite";

		SQLiteDatabase db = this.getWritableDatabase();
		Cursor cursor = db.rawQuery(selectQuery, null);

		// looping through all rows and adding to list
		if (cursor.moveToFirst()) {
			do {
				Favourite fav = new Favourite();

				// Integer columns are read as text and parsed; indexes follow the column order in
				// the create statement.
				fav.setFavID(Integer.parseInt(cursor.getString(0)));
				fav.setLocationID(Integer.parseInt(cursor.getString(1)));
				fav.setLocationName(cursor.getString(2));
				fav.setLocationNameAr(cursor.getString(3));
				fav.setTypeName(cursor.getString(4));
				fav.setTypeNameAr(cursor.getString(5));
				fav.setThumbImage(cursor.getString(6));
				fav.setIcon(cursor.getString(7));
				fav.setDistance(cursor.getString(8));
				fav.setShareURL(cursor.getString(9));
				// Adding favourite to list
				list.add(fav);
			} while (cursor.moveToNext());
		}
		cursor.close();
		// Close the database
		db.close();

		// return favourite list
		return list;
	}

	public boolean checkIfItemExists(int LocationID, String TypeName) {

		SQLiteDatabase db = this.getReadableDatabase();

		// Only the row count is used, so the selected columns do not affect the result.
		Cursor cursor = db.query("Favourite", new String[] { "LocationID",
				"LocationName", "TypeName" }, " LocationID=?"
				+ " and " + " TypeName=?", new String[] { String.valueOf(LocationID),
				String.valueOf(TypeName) }, null, null, null, null);

		boolean itemExists = false;

		// Any matching row, one or several, makes the result true.
		if (cursor != null && cursor.getCount() > 0) {
			itemExists = true;
		}

		cursor.close();
		db.close();

		return itemExists;
	}

	public void deleteFav(String FavID) {
		SQLiteDatabase db = this.getWritableDatabase();

		// A FavID that matches no row deletes nothing.
		db.delete("Favourite", " FavID = ?", new String[] { String.valueOf(FavID) });
		db.close(); // Closing database connection

	}
	
	public void deleteAllFav() {
		SQLiteDatabase db = this.getWritableDatabase();

		// A null where clause removes every row; AUTOINCREMENT still does not reuse old FavID
		// values afterwards.
		db.delete("Favourite", null, null);
		db.close(); // Closing database connection

	}
}
