/*
 * Shortcut for a contact. getIntent opens the contact's view page, built from contactId. loadIcon
 * reads the photo blob from the data row named by dataId and decodes it into the inherited bitmap
 * field. The two ids are set separately, and loadIcon does nothing when dataId is zero or
 * negative.
 */
package com.ixvozo.lockscreen.data.shortcut;

import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.ContactsContract;

public class ContactShortcut extends Shortcut {
	/**
	 * The projection has one column, so column 0 in loadIcon is the photo blob.
	 */
	private static final String[] DATA_PROJECTION = new String[] { ContactsContract.CommonDataKinds.Photo.PHOTO
	};
	private int contactId;
	private int dataId;

	@Override
	public Intent getIntent(Context ctx) {
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setData(Uri.withAppendedPath(ContactsContract.Contacts.CONTENT_URI, String.valueOf(contactId)));
		return i;
	}

	public void setDataId(int dataId) {
		this.dataId = dataId;
	}

	@Override
	public boolean isValid() {
		return true;
	}

	public void setContactId(int contactId) {
		this.contactId = contactId;
	}

	@Override
	protected void loadIcon(Context ctx) {
		if(dataId > 0) {
			Uri photoUri = ContentUris.withAppendedId(ContactsContract.Data.CONTENT_URI, dataId);
			Cursor c = ctx.getContentResolver().query(photoUri, DATA_PROJECTION, null, null, null);
			try {
				// No matching row or a null blob leaves bitmap unset.
				if(c.moveToFirst()) {
					byte[] data = c.getBlob(0);
					if(data != null) {
						bitmap = BitmapFactory.decodeByteArray(data, 0, data.length);
					}
				}
			} finally {
				// The finally block closes the cursor even if reading or decoding throws.
				c.close();
			}
		}
	}
}
