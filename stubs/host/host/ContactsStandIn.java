/*
 * Stand-in for the phone's contacts: the Robolectric device has none. It serves phone rows
 * (display name and number) from a short list.
 */
package host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract.CommonDataKinds.Phone;

public class ContactsStandIn extends ContentProvider {
	static final String[][] CONTACTS = {
			{"Asha Kumar", "+91 98140 12345"},
			{"Bharat Singh", "070000 54321"},
			{"Chetan Dish", "3012345678"},
			{"Sita Store", "+91-90000-00030"},
	};

	@Override
	public boolean onCreate() {
		return true;
	}

	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
		// Ignores uri, projection, selection and sort order and returns all four rows, unlike the
		// platform contacts provider, which applies them.
		MatrixCursor cursor = new MatrixCursor(new String[] {Phone.DISPLAY_NAME, Phone.NUMBER});
		for (String[] contact : CONTACTS) {
			cursor.addRow(contact);
		}
		return cursor;
	}

	@Override
	public String getType(Uri uri) {
		return Phone.CONTENT_ITEM_TYPE;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values) {
		throw new UnsupportedOperationException("read-only phone book");
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only phone book");
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
		throw new UnsupportedOperationException("read-only phone book");
	}
}
