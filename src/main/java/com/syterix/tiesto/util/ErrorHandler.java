/*
 * Turns an error code into a localized message from the app's string resources; the class holds
 * only constants and one static method and cannot be instantiated.
 */
package com.syterix.tiesto.util;

import android.content.Context;

import com.syterix.tiesto.R;

public class ErrorHandler {

	/**
	 * Codes run from 0 to 11, and each has its own case in getErrorString.
	 */
	public final static int ERROR_PODCAST_RETREIVE = 0;
	public final static int ERROR_PODCASTS_RETREIVE = 1;
	public final static int ERROR_PODCASTS_FAV = 2;
	public final static int ERROR_PODCASTS_UNFAV = 3;
	public final static int ERROR_PODCASTS_CACHE = 4;
	public final static int ERROR_PODCASTS_TRACKS = 5;
	public final static int ERROR_PODCASTS_COMMENTS_GET = 6;
	public final static int ERROR_PODCASTS_COMMENTS_ADD = 7;
	public final static int ERROR_PODCASTS_COMMENTS_DELETE = 8;
	public final static int ERROR_PODCASTS_COMMENTS_REPORT = 9;
	public final static int ERROR_TOURS = 10;
	public final static int ERROR_VIDEOS = 11;

	private ErrorHandler() {
	}

	/**
	 * Needs a non-null Context to resolve the string. For example, getErrorString(c,
	 * ERROR_PODCASTS_FAV) returns the error_fav_podcast text, while an unlisted code such as 42
	 * falls to the default and returns the error_unknown text.
	 */
	public static String getErrorString( Context c, int errorType ) {
		String errorString = null;
		switch ( errorType ) {
		case ERROR_PODCAST_RETREIVE:
			errorString = c.getString( R.string.error_getting_podcast );
			break;
		case ERROR_PODCASTS_RETREIVE:
			errorString = c.getString( R.string.error_getting_podcasts );
			break;
		case ERROR_PODCASTS_FAV:
			errorString = c.getString( R.string.error_fav_podcast );
			break;
		case ERROR_PODCASTS_UNFAV:
			errorString = c.getString( R.string.error_unfav_podcast );
			break;
		case ERROR_PODCASTS_CACHE:
			errorString = c.getString( R.string.error_caching_podcast );
			break;
		case ERROR_PODCASTS_TRACKS:
			errorString = c.getString( R.string.error_podcast_tracks );
			break;
		case ERROR_PODCASTS_COMMENTS_GET:
			errorString = c.getString( R.string.error_podcast_comments );
			break;
		case ERROR_PODCASTS_COMMENTS_ADD:
			errorString = c.getString( R.string.error_podcast_comments_add );
			break;
		// Codes 8 to 11 have no message of their own and give the same error_unknown text as the
		// default branch.
		case ERROR_PODCASTS_COMMENTS_DELETE:
			errorString = c.getString( R.string.error_unknown );
			break;
		case ERROR_PODCASTS_COMMENTS_REPORT:
			errorString = c.getString( R.string.error_unknown );
			break;
		case ERROR_TOURS:
			errorString = c.getString( R.string.error_unknown );
			break;
		case ERROR_VIDEOS:
			errorString = c.getString( R.string.error_unknown );
			break;
		default:
			errorString = c.getString( R.string.error_unknown );
			break;
		}
		return errorString;
	}
}
