/*
 * Checks the contact calls made through UtilityHelper against the in-memory ContactsProvider,
 * seeded with three contacts before each test. Photos sent to the engine are read back from
 * ShadowUtilityHelper.photo. UtilityHelper.setAddressBook takes the path before the contact id.
 */
package com.game.SuperMii;

import static org.junit.Assert.*;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.provider.ContactsContract.RawContacts;

import com.android.providers.contacts.ContactsProvider;

import java.io.File;

import org.cocos2dx.lib.ShadowUtilityHelper;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AndroidPersonListTest {
	ContentResolver resolver;

	@Before
	public void start() {
		Robolectric.setupContentProvider(ContactsProvider.class, ContactsContract.AUTHORITY);
		resolver = Robolectric.buildActivity(SuperMii.class).setup().get().getContentResolver();
		// The provider numbers rows from 1, so Ann, Bob and Cai get contact ids 1, 2 and 3, which
		// the expected JSON relies on.
		for (String name : new String[] { "Ann", "Bob", "Cai" }) {
			ContentValues values = new ContentValues();
			values.put(ContactsContract.Contacts.DISPLAY_NAME, name);
			resolver.insert(RawContacts.CONTENT_URI, values);
		}
	}

	@Test
	public void personList() {
		assertEquals(3, UtilityHelper.GetPersonCount());
		// Page 0 of size 2 holds ids 1 and 2, and page 1 holds only id 3. Page 2 starts at row 4,
		// past the end, and gives "[]".
		assertEquals("[{\"id\":1,\"name\":\"Ann\"},{\"id\":2,\"name\":\"Bob\"}]", UtilityHelper.GetPersonList(0, 2));
		assertEquals("[{\"id\":3,\"name\":\"Cai\"}]", UtilityHelper.GetPersonList(1, 2));
		assertEquals("[]", UtilityHelper.GetPersonList(2, 2));
	}

	@Test
	public void setAddressBook() throws Exception {
		File first = SuperMiiTest.image("first photo");
		File second = SuperMiiTest.image("second photo");
		assertTrue(UtilityHelper.setAddressBook(first.getPath(), 2));
		UtilityHelper.getPersonPhoto(2);
		assertArrayEquals(SuperMiiTest.bytes(first), ShadowUtilityHelper.photo);
		// Setting a second photo must update the photo row rather than add a new one, which the
		// count of 1 below checks.
		assertTrue(UtilityHelper.setAddressBook(second.getPath(), 2));
		UtilityHelper.getPersonPhoto(2);
		assertArrayEquals(SuperMiiTest.bytes(second), ShadowUtilityHelper.photo);
		Cursor photos = resolver.query(Data.CONTENT_URI, null, Data.MIMETYPE + "=?",
				new String[] { Photo.CONTENT_ITEM_TYPE }, null);
		assertEquals(1, photos.getCount());
		photos.close();
		// A missing file and a contact id with no raw contact must both return false.
		assertFalse(UtilityHelper.setAddressBook("/none/c.png", 2));
		assertFalse(UtilityHelper.setAddressBook(first.getPath(), 99));
	}

	@Test
	public void getPersonPhotoWithoutPhoto() {
		// Ann has no photo row, so the engine must get an empty array.
		UtilityHelper.getPersonPhoto(1);
		assertArrayEquals(new byte[0], ShadowUtilityHelper.photo);
	}
}
