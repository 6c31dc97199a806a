/*
 * Registered under MediaStore's authority, it keeps paths in a list whose index becomes the Uri's
 * last segment. call hands out a Uri for a path, and query turns that Uri back into the path.
 * Nothing else is stored or changed.
 */
package vos.client;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.List;

/**
 * The host's media provider, as far as the app reaches it: scanning a file gives it a content Uri,
 * and a query of that Uri answers the file's DATA path.
 */
public class MediaProvider extends ContentProvider {
	private final List<String> files = new ArrayList<>();

	public static MediaProvider install() {
		return Robolectric.setupContentProvider(MediaProvider.class, MediaStore.AUTHORITY);
	}

	public Uri add(String path) {
		files.add(path);
		// The first path added gets .../media/0 and the second gets .../media/1.
		return Uri.parse("content://media/external/images/media/" + (files.size() - 1));
	}

	@Override
	public Bundle call(String method, String arg, Bundle extras) {
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, add(arg));
		return out;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		MatrixCursor cursor = new MatrixCursor(new String[] { MediaStore.Images.Media.DATA });
		// A last segment that is not a number, or an index that was never handed out, throws
		// instead of giving an empty cursor.
		cursor.addRow(new Object[] { files.get(Integer.parseInt(uri.getLastPathSegment())) });
		return cursor;
	}

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public String getType(Uri uri) {
		return "image/*";
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		return 0;
	}
}
