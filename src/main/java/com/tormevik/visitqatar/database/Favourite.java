/*
 * Holds one favourite location, mirroring the columns of the Favourite table field for field. The
 * full constructor builds a new entry before insertion and leaves FavID at 0 because the database
 * assigns it, while the empty constructor plus setters rebuilds a stored row. Apart from the
 * constructors it has only a getter and setter per field.
 */
package com.tormevik.visitqatar.database;

public class Favourite {

	/**
	 * Zero until set from a stored row; inserts ignore it.
	 */
	int FavID;
	int LocationID;
	String LocationName;
	String LocationNameAr;
	String TypeName;
	String TypeNameAr;
	String ThumbImage;
	String Icon;
	/**
	 * Kept as text exactly as stored, not as a number.
	 */
	String Distance;
	String ShareURL;

	/**
	 * Used by getAllFavourites, which fills every field, FavID included, through setters.
	 */
	public Favourite() {
	}

	public Favourite(int LocationID, String LocationName, String LocationNameAr,
			String TypeName, String TypeNameAr, String ThumbImage, String Icon,
			String Distance, String ShareURL) {

		this.LocationID = LocationID;
		this.LocationName = LocationName;
		this.LocationNameAr = LocationNameAr;
		this.TypeName = TypeName;
		this.TypeNameAr = TypeNameAr;
		this.ThumbImage = ThumbImage;
		this.Icon = Icon;
		this.Distance = Distance;
		this.ShareURL = ShareURL;
	}

	public String getShareURL() {
		return ShareURL;
	}

	public void setShareURL(String ShareURL) {
		this.ShareURL = ShareURL;
	}
	
	public String getIcon() {
		return Icon;
	}

	public void setIcon(String Icon) {
		this.Icon = Icon;
	}
	public String getDistance() {
		return Distance;
	}

	public void setDistance(String Distance) {
		this.Distance = Distance;
	}
	public int getFavID() {
		return FavID;
	}

	public void setFavID(int FavID) {
		this.FavID = FavID;
	}

	public int getLocationID() {
		return LocationID;
	}

	public void setLocationID(int LocationID) {
		this.LocationID = LocationID;
	}

	public String getLocationName() {
		return LocationName;
	}

	public void setLocationName(String LocationName) {
		this.LocationName = LocationName;
	}

	public String getLocationNameAr() {
		return LocationNameAr;
	}

	public void setLocationNameAr(String LocationNameAr) {
		this.LocationNameAr = LocationNameAr;
	}

	public String getTypeName() {
		return TypeName;
	}

	public void setTypeName(String TypeName) {
		this.TypeName = TypeName;
	}

	public String getTypeNameAr() {
		return TypeNameAr;
	}

	public void setTypeNameAr(String TypeNameAr) {
		this.TypeNameAr = TypeNameAr;
	}

	public String getThumbImage() {
		return ThumbImage;
	}

	public void setThumbImage(String ThumbImage) {
		this.ThumbImage = ThumbImage;
	}

}
