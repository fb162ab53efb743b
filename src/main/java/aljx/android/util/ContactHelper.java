/*
 * Reads the device's contact data through the Android contacts content provider and turns it into
 * plain Contact and Group objects. Groups are loaded first, and attachContactsToGroups fills each
 * with the set of contact ids from its membership rows. getContacts then turns those ids into a
 * selection for getContactsById, which fills one id-keyed map through three queries in turn: base
 * info, phones and emails. Last, each contact is pointed back at a group that lists it. The
 * private print and show methods only log raw provider rows through Tracer.
 */
package aljx.android.util;

import aljx.java.util.debug.Tracer;
import aljx.java.util.text.SqlStringHelper;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.GroupMembership;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;

public class ContactHelper {
	protected static final boolean PRINT_LOG = false;

	/**
	 * The title is bound through a placeholder and passed in selectionArgs, so it is never spliced
	 * into the SQL text.
	 */
	private static final String GROUPS_TITLE_SELECTION = ContactsContract.Groups.TITLE
			+ " = ?";

	/**
	 * Builds a Contact from the first row of the profile table, or returns null when the version
	 * check fails, no row exists or the row has no _ID. Each optional column is copied only when
	 * present, and empty strings are skipped.
	 */
	public static Contact getProfileInfo(Context context) {
		Contact info = null;
		final boolean haveProfileApi = OsVersionHelper.have(14);
		if (!haveProfileApi) {
			return info;
		}
		String[] projection = {
				ContactsContract.Profile._ID,
				ContactsContract.Profile.DISPLAY_NAME_PRIMARY,
				ContactsContract.Profile.PHOTO_ID,
				ContactsContract.Profile.PHOTO_URI,
				ContactsContract.Profile.HAS_PHONE_NUMBER,
				ContactsContract.Profile.PHOTO_THUMBNAIL_URI, };
		// Stays null unless the cursor has a first row, so the whole field-copy block below is
		// skipped for an empty profile.
		ContentValues cv = null;
		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Profile.CONTENT_URI,
				projection, null, null, null);

		try {
			if (cursor.moveToFirst()) {
				cv = new ContentValues();
				// Copies the row into a ContentValues so the cursor can be closed in finally
				// before any field is read.
				DatabaseUtils.cursorRowToContentValues(cursor, cv);
			}
		} catch (Exception e) {
			Tracer.e(e);
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
		if (cv != null) {
			Long id = null;
			if (cv.containsKey(ContactsContract.Profile._ID)) {
				id = cv.getAsLong(ContactsContract.Profile._ID);
			}
			// A missing or non-numeric _ID leaves id null, so no Contact is built and the method
			// returns null.
			if (id != null) {
				info = new Contact(id);
				if (cv.containsKey(ContactsContract.Profile.DISPLAY_NAME_PRIMARY)) {
					String s = cv
							.getAsString(ContactsContract.Profile.DISPLAY_NAME_PRIMARY);
					if (!TextUtils.isEmpty(s)) {
						info.setDisplayName(s);
					}
				}
				if (cv.containsKey(ContactsContract.Profile.PHOTO_ID)) {
					Long d = cv.getAsLong(ContactsContract.Profile.PHOTO_ID);
					// This goes to the Long overload of setPhotoId, which stores the value as is,
					// null included.
					info.setPhotoId(d);
				}
				if (cv.containsKey(ContactsContract.Profile.PHOTO_URI)) {
					String s = cv
							.getAsString(ContactsContract.Profile.PHOTO_URI);
					if (!TextUtils.isEmpty(s)) {
						info.setPhotoUri(s);
					}
				}
				if (cv.containsKey(ContactsContract.Profile.PHOTO_THUMBNAIL_URI)) {
					String s = cv
							.getAsString(ContactsContract.Profile.PHOTO_THUMBNAIL_URI);
					if (!TextUtils.isEmpty(s)) {
						info.setPhotoThumbnailUri(s);
					}
				}
				if (cv.containsKey(ContactsContract.Profile.HAS_PHONE_NUMBER)) {
					boolean b = cv
							.getAsBoolean(ContactsContract.Profile.HAS_PHONE_NUMBER);
					info.setHasPhoneNumber(b);
				}
			}
		}

		return info;
	}

	/**
	 * Loads all groups with their member ids attached and passes false, so every contact is loaded
	 * and then tagged with a group.
	 */
	public static ArrayList<Contact> getContacts(Context context) {
		ArrayList<Group> groups = getGroups(context);
		ArrayList<Contact> contacts = getContacts(context, groups, false);
		return contacts;
	}

	/**
	 * With only one group, contacts are limited to its members when its id list is attached. If it
	 * has none, the set below stays null and every contact is returned.
	 */
	public static ArrayList<Contact> getContacts(Context context, Group group) {
		List<Group> groups = Arrays.asList(group);
		ArrayList<Contact> contacts = getContacts(context, groups, true);
		return contacts;
	}

	/**
	 * Collects member ids from the groups when onlyFromGroup is set, loads those contacts (or all
	 * of them), then tags each loaded contact with a group that lists it. The result comes from a
	 * HashMap, so its order is not defined.
	 */
	public static ArrayList<Contact> getContacts(Context context,
			List<Group> groups, boolean onlyFromGroup) {
		HashSet<String> cIds = null;
		// Only ids of groups with an attached list are collected. If none has one, cIds stays
		// null and getContactsById loads every contact.
		if (onlyFromGroup) {
			for (Group group : groups) {
				if (group.isContactIdListAttached()) {
					if (cIds == null) cIds = new HashSet<String>();
					cIds.addAll(group.getContactIdList());
				}
			}
		}
		HashMap<String, Contact> contactMap = getContactsById(context, cIds);
		// The groups are walked in list order and setGroup overwrites. A contact listed in groups
		// A then B ends up pointing at B.
		for (Group group : groups) {
			if (!group.isContactIdListAttached()) {
				continue;
			}
			HashSet<String> list = group.getContactIdList();
			for (String id : list) {
				if (contactMap.containsKey(id)) {
					contactMap.get(id).setGroup(group);
				}
			}
		}
		ArrayList<Contact> result = new ArrayList<Contact>(contactMap.values());
		return result;
	}

	/**
	 * Passes a null title, so there is no selection and every group row is returned with its
	 * member ids attached.
	 */
	public static ArrayList<Group> getGroups(Context context) {
		return getGroups(context, null, true);
	}

	/**
	 * An empty or null title means no filter. Otherwise only groups whose title equals it exactly
	 * are returned. Ids are read as strings, so they can serve as selection args later.
	 */
	public static ArrayList<Group> getGroups(Context context, String title,
			boolean attachContactIds) {
		ArrayList<Group> result = new ArrayList<Group>();
		String selection = null;
		String[] selectionArgs = null;
		if (!TextUtils.isEmpty(title)) {
			selection = GROUPS_TITLE_SELECTION;
			selectionArgs = new String[] { title };
		}
		ContentResolver cr = context.getContentResolver();

		String[] projection = new String[] { ContactsContract.Groups._ID,
				ContactsContract.Groups.TITLE,
				ContactsContract.Groups.ACCOUNT_NAME,
				ContactsContract.Groups.ACCOUNT_TYPE,
				ContactsContract.Groups.SOURCE_ID, };
		Cursor cursor = cr.query(ContactsContract.Groups.CONTENT_URI,
				projection, selection, selectionArgs, null);
		int idIndex = cursor.getColumnIndex(ContactsContract.Groups._ID);
		int titleIndex = cursor.getColumnIndex(ContactsContract.Groups.TITLE);
		int accountNameIndex = cursor
				.getColumnIndex(ContactsContract.Groups.ACCOUNT_NAME);
		int accountTypeIndex = cursor
				.getColumnIndex(ContactsContract.Groups.ACCOUNT_TYPE);
		int sourceIdIndex = cursor
				.getColumnIndex(ContactsContract.Groups.SOURCE_ID);

		while (cursor.moveToNext()) {
			String id = cursor.getString(idIndex);
			String t = cursor.getString(titleIndex);
			String accountName = cursor.getString(accountNameIndex);
			String accountType = cursor.getString(accountTypeIndex);
			String sourceId = cursor.getString(sourceIdIndex);
			// The Group constructor throws IllegalArgumentException on an empty id, which stops
			// the whole load.
			Group group = new Group(id, t, accountName, accountType, sourceId);
			result.add(group);
		}
		cursor.close();
		// Filling the member ids needs the finished list, so it runs after the cursor is closed.
		if (attachContactIds) {
			attachContactsToGroups(context, result);
		}
		return result;
	}

	/**
	 * Get info for contact list
	 * 
	 * @param cIds
	 *            ids of the contacts to load, or null to load all contacts
	 * @return contacts mapped by their id
	 */
	private static HashMap<String, Contact> getContactsById(Context context,
			HashSet<String> cIds) {
		String sBase = null;
		String sPhones = null;
		String sEmails = null;
		int countIds;
		String[] selectionArgs = null;
		// One IN clause per table is built for the same count, so a single selectionArgs array
		// serves all three queries. With ids {"3","7"}, each clause gets two placeholders bound to
		// the same two values.
		if (cIds != null && cIds.size() > 0) {
			countIds = cIds.size();
			sBase = SqlStringHelper.createInStatement(
					ContactsContract.Data._ID, countIds);

			sPhones = SqlStringHelper.createInStatement(
					Phone.CONTACT_ID, countIds);
			
			sEmails = SqlStringHelper.createInStatement(
					Email.CONTACT_ID, countIds);
			selectionArgs = cIds.toArray(new String[countIds]);
		} else if (cIds != null) {
			// An empty set matches no contact.
			return new HashMap<String, Contact>();
		}
		// Pre-seeding makes every requested id appear in the result even if no row matches it.
		// With cIds null the map starts empty and is filled only from the rows returned.
		HashMap<String, Contact> result = new HashMap<String, Contact>();
		if (cIds != null) {
			for (String id : cIds) {
				result.put(id, new Contact(id));
			}
		}
		// All three loaders share and fill the same map. Base info runs first, but each loader
		// also creates entries for ids it meets, so the order does not decide which contacts
		// exist.
		getBaseContactInfo(context, result, sBase, selectionArgs);
		getContactPhones(context, result, sPhones, selectionArgs);
		getContactEmails(context, result, sEmails, selectionArgs);
		return result;
	}

	/**
	 * Queries every column of the contacts table and sets name, phone flag, photo id and, on newer
	 * versions, the photo URIs on the matching Contact, adding any id not yet mapped.
	 */
	private static void getBaseContactInfo(Context context,
			HashMap<String, Contact> result, String selection,
			String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();

		Cursor cursor = cr.query(ContactsContract.Contacts.CONTENT_URI, null,
				selection, selectionArgs, null);
		int nameIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME);
		int hasPhoneNumberIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER);
		int idIndex = cursor.getColumnIndex(ContactsContract.Contacts._ID);
		int photoIdIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.PHOTO_ID);
		int photoUriIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.PHOTO_URI);
		int photoThumbUriIndex = cursor
				.getColumnIndex(ContactsContract.Contacts.PHOTO_THUMBNAIL_URI);
		while (cursor.moveToNext()) {
			String displayName = cursor.getString(nameIndex);
			String id = cursor.getString(idIndex);
			String photoId = cursor.getString(photoIdIndex);
			int hasPhoneNumberInt = cursor.getInt(hasPhoneNumberIndex);
			// The provider stores the flag as an integer, so any positive value counts as true.
			boolean hasPhoneNumber = hasPhoneNumberInt > 0;
			if (!result.containsKey(id)) {
				result.put(id, new Contact(id));
			}
			Contact c = result.get(id);
			c.setDisplayName(displayName);
			c.setHasPhoneNumber(hasPhoneNumber);
			c.setPhotoId(photoId);
			// The two photo URI columns are read only when the version check passes. Before that,
			// both URIs are left as they are.
			if (OsVersionHelper.have(11)) {
				String photoUri = cursor.getString(photoUriIndex);
				String photoThumbUri = cursor.getString(photoThumbUriIndex);
				c.setPhotoUri(photoUri);
				c.setPhotoThumbnailUri(photoThumbUri);
			}
		}
		cursor.close();
	}

	/**
	 * Adds each phone number row to its contact. One contact with three numbers yields three rows
	 * and three calls to addPhoneNumber.
	 */
	private static void getContactPhones(Context context,
			HashMap<String, Contact> result, String selection,
			String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		Cursor pCur = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				null, selection, selectionArgs, null);
		int phoneIndex = pCur
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
		int phoneContactIdIndex = pCur
				.getColumnIndex(ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
		while (pCur.moveToNext()) {
			String phone = pCur.getString(phoneIndex);
			String id = pCur.getString(phoneContactIdIndex);
			// Ids with no base row still get a Contact here, which only matters when no id filter
			// is in force.
			if (!result.containsKey(id)) {
				result.put(id, new Contact(id));
			}
			Contact c = result.get(id);
			// The numbers go into a HashSet, so the same string listed twice is kept once.
			c.addPhoneNumber(phone);
		}
		pCur.close();
	}

	/**
	 * Reads the email address from the DATA column of each email row and adds it to its contact
	 * the same way phones are added.
	 */
	private static void getContactEmails(Context context,
			HashMap<String, Contact> result, String selection,
			String[] selectionArgs) {
		ContentResolver cr = context.getContentResolver();
		Cursor emailCur = cr.query(Email.CONTENT_URI, null, selection, selectionArgs,
				null);
		int emailIndex = emailCur
				.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
		int emailContactIdIndex = emailCur
				.getColumnIndex(Email.CONTACT_ID);
		while (emailCur.moveToNext()) {
			String email = emailCur.getString(emailIndex);
			String id = emailCur.getString(emailContactIdIndex);
			if (!result.containsKey(id)) {
				result.put(id, new Contact(id));
			}
			Contact c = result.get(id);

			c.addEmail(email);
		}
		emailCur.close();
	}

	/**
	 * Replaces each group's id list with a fresh set, then fills it from one query over the data
	 * table's membership rows. A group with no members ends up with an empty but attached set, not
	 * null.
	 */
	private static void attachContactsToGroups(Context context,
			ArrayList<Group> groups) {
		HashMap<String, Group> groupsHm = new HashMap<String, Group>();
		String[] projection = new String[] { GroupMembership.GROUP_ROW_ID,
				GroupMembership.CONTACT_ID, };
		int groupCount = groups.size();
		// membership rows of the data table keep the group id in GROUP_ROW_ID
		String groupSelection = SqlStringHelper.createInStatement(
				GroupMembership.GROUP_ROW_ID, groupCount);

		// The args follow the list order, so the i-th placeholder of the IN clause binds the i-th
		// group's id.
		String[] selectionArgs = new String[groupCount];
		for (int i = 0; i < groupCount; i++) {
			Group g = groups.get(i);
			// The set is reset before querying, so calling this twice does not keep ids from an
			// earlier load.
			g.setContactIdList(new HashSet<String>());
			String id = g.id;
			selectionArgs[i] = id;
			// Lets each membership row find its Group by the id string in GROUP_ROW_ID.
			groupsHm.put(id, g);
		}

		ContentResolver cr = context.getContentResolver();
		Cursor cursor = cr.query(ContactsContract.Data.CONTENT_URI, projection,
				groupSelection, selectionArgs, null);
		int groupIdIndex = cursor.getColumnIndex(GroupMembership.GROUP_ROW_ID);
		int contactIdIndex = cursor.getColumnIndex(GroupMembership.CONTACT_ID);

		while (cursor.moveToNext()) {
			String cId = cursor.getString(contactIdIndex);
			String gId = cursor.getString(groupIdIndex);
			// A group id that is not in the map makes get return null, and this call then throws.
			groupsHm.get(gId).addContactId(cId);
		}

		cursor.close();
	}

	/**
	 * A logging routine that dumps the profile, all contacts and all groups with their member
	 * counts. The fullInfo flag is only logged.
	 */
	private static void printTestContactSend(Context context, boolean fullInfo) {
		Tracer.i("==================================================");
		Tracer.print("fullInfo = " + fullInfo);

		Contact profileInfo = getProfileInfo(context);
		Tracer.i("profile info = " + profileInfo);

		// getContacts loads groups on its own, so the groups are queried three times in this
		// method.
		ArrayList<Contact> contacts = getContacts(context);
		getGroups(context, null, true);
		Tracer.i("received contacts " + contacts.size());
		for (Contact c : contacts) {
			Tracer.i(c.toString());
		}

		int countInGroups = 0;
		ArrayList<Group> groups = getGroups(context);
		Tracer.i("received groups " + groups.size());
		for (Group g : groups) {
			Tracer.i(g.toString());
			countInGroups += g.getContactCount();
		}
		Tracer.i("contact count in groups: " + countInGroups);
		Tracer.i("========================");
	}

	/**
	 * Logs raw provider data: membership rows sorted by group row id, then per group the members
	 * with their emails and phones, then full dumps of many contacts URIs.
	 */
	private static void printAllInfo(Context context) {
		Tracer.i("contacts data listing");

		// Only three columns are projected, so rows of every data kind appear, not just membership
		// rows.
		Cursor cursor = context
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						new String[] {
								ContactsContract.Data.DISPLAY_NAME,
								Data.CONTACT_ID,
								ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID,
						}, null, null,
						ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID);
		Tracer.i("Contacts count = " + cursor.getCount());
		DatabaseUtils.dumpCursor(cursor);
		Cursor cursor1 = context
				.getContentResolver()
				.query(ContactsContract.Groups.CONTENT_URI,
						new String[] { ContactsContract.Groups._ID,
								ContactsContract.Groups.TITLE }, null, null,
						null);
		while (cursor1.moveToNext()) {
			String grId = cursor1.getString(cursor1
					.getColumnIndex(ContactsContract.Groups._ID));
			Tracer.i("groupId = " + grId);

			// Finds one group's members by matching GROUP_ROW_ID. This costs one query per group,
			// plus two more per member for emails and phones.
			Cursor cursor2 = context
					.getContentResolver()
					.query(ContactsContract.Data.CONTENT_URI,
							new String[] {
									ContactsContract.Data.DISPLAY_NAME,
									Data.CONTACT_ID, },
							ContactsContract.CommonDataKinds.GroupMembership.GROUP_ROW_ID
									+ " = ?", new String[] { grId }, null);
			Tracer.i("contacts count = " + cursor2.getCount());
			while (cursor2.moveToNext()) {
				String contactId = cursor2.getString(cursor2
						.getColumnIndex(Data.CONTACT_ID));
				String name = cursor2.getString(cursor2
						.getColumnIndex(ContactsContract.Data.DISPLAY_NAME));

				Tracer.i("Contact id: " + contactId + " name: " + name);

				Cursor emails = context.getContentResolver().query(
						Email.CONTENT_URI, null,
						Email.CONTACT_ID + " = ?",
						new String[] { contactId }, null);
				Tracer.i("	Emails("
						+ (emails == null ? "not available" : emails
								.getCount()) + "):");
				while (emails.moveToNext()) {
					String email = emails.getString(emails
							.getColumnIndex(Email.DATA));
					Tracer.i("		" + email);
				}
				emails.close();
				Cursor phones = context.getContentResolver().query(
						ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
						null,
						ContactsContract.CommonDataKinds.Phone.CONTACT_ID
								+ " = ?", new String[] { contactId }, null);
				Tracer.i("	Phones("
						+ (phones == null ? "not available" : phones
								.getCount()) + "):");
				while (phones.moveToNext()) {
					String phone = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					Tracer.i("		" + phone);
				}
				phones.close();

			}
		}
		printContacts(context);
		printDataForUri(context, ContactsContract.Groups.CONTENT_URI);
		// The Directory URI is dumped only when the version check passes.
		if (OsVersionHelper.have(11)) {
			printDataForUri(context, ContactsContract.Directory.CONTENT_URI);
		}
		printDataForUri(context,
				ContactsContract.RawContactsEntity.CONTENT_URI);
		printDataForUri(context, ContactsContract.Data.CONTENT_URI);
		printDataForUri(context, ContactsContract.Contacts.CONTENT_URI);
		printDataForUri(context,
				ContactsContract.Contacts.CONTENT_FILTER_URI);
		printDataForUri(context, ContactsContract.RawContacts.CONTENT_URI);
		printDataForUri(context,
				ContactsContract.Contacts.CONTENT_GROUP_URI);
		printDataForUri(context,
				ContactsContract.Contacts.CONTENT_LOOKUP_URI);
		printDataForUri(context,
				ContactsContract.Contacts.CONTENT_STREQUENT_FILTER_URI);
		printDataForUri(context,
				ContactsContract.Contacts.CONTENT_STREQUENT_URI);
		printDataForUri(context, ContactsContract.Contacts.CONTENT_VCARD_URI);
		printDataForUri(context, ContactsContract.Data.CONTENT_URI);
		printDataForUri(context,
				ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
		printDataForUri(context,
				ContactsContract.CommonDataKinds.Phone.CONTENT_FILTER_URI);
		printDataForUri(context,
				ContactsContract.CommonDataKinds.Email.CONTENT_URI);
		printDataForUri(context,
				ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_URI);
	}

	/**
	 * Logs each contact with its emails and, when flagged, its phones. Each contact costs one or
	 * two extra queries.
	 */
	private static void printContacts(Context context) {
		ContentResolver cr = context.getContentResolver();
		Cursor cur = cr.query(ContactsContract.Contacts.CONTENT_URI, null, null,
				null, null);
		Tracer.i("Contacts count = " + cur.getCount());
		int i = 0;
		while (cur.moveToNext()) {
			String name = cur.getString(cur
					.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
			String id = cur.getString(cur
					.getColumnIndex(ContactsContract.Contacts._ID));
			// HAS_PHONE_NUMBER is read as a string and parsed, so a value such as "1" gives true.
			boolean hasPhone = Integer
					.parseInt(cur.getString(cur
							.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER))) > 0;
			Tracer.i("Contact " + i + " id: " + id + " name: " + name
					+ " hasPhoneNumber: " + hasPhone);
			i++;
			Cursor emails = cr.query(Email.CONTENT_URI, null,
					Email.CONTACT_ID + " = ?", new String[] { id }, null);
			Tracer.i("	Emails("
					+ (emails == null ? "not available" : emails.getCount())
					+ "):");
			while (emails.moveToNext()) {
				String email = emails.getString(emails.getColumnIndex(Email.DATA));
				String contactDisplayName = emails.getString(emails
						.getColumnIndex(Email.DISPLAY_NAME));
				Tracer.i("		" + email + "	" + contactDisplayName);
			}
			emails.close();
			// Phones are queried only when the contact's own flag is set, while emails are always
			// queried.
			if (hasPhone) {
				Cursor phones = cr
						.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
								null,
								ContactsContract.CommonDataKinds.Phone.CONTACT_ID
										+ " = ?", new String[] { id }, null);
				Tracer.i("	Phones("
						+ (phones == null ? "not available" : phones.getCount())
						+ "):");
				while (phones.moveToNext()) {
					String phone = phones
							.getString(phones
									.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
					String contactDisplayName = phones.getString(phones
							.getColumnIndex(Phone.DISPLAY_NAME));
					Tracer.i("		" + phone + "	" + contactDisplayName);
				}
				phones.close();
			}
		}
		cur.close();
	}

	/**
	 * Dumps every column and row behind the given URI to the log through DatabaseUtils.dumpCursor.
	 */
	private static void printDataForUri(Context context, Uri contentUri) {
		Cursor cur = context.getContentResolver()
				.query(contentUri, null, null, null, null);

		Tracer.i("contentUri: " + contentUri);
		DatabaseUtils.dumpCursor(cur);
		cur.close();
	}

	/**
	 * Logs the structured name columns of every data row for one contact id.
	 */
	private static void showNames(Context ctx, String contactId) {
		Cursor cur = ctx
				.getContentResolver()
				.query(ContactsContract.Data.CONTENT_URI,
						null,
						ContactsContract.Data.CONTACT_ID + " = ?",
						new String[] { contactId }, null);

		// getColumnIndexOrThrow throws IllegalArgumentException if a column is missing from the
		// cursor, before any row is read.
		final int givenNameColumn = cur
				.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME);
		final int familyNameColumn = cur
				.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME);
		final int displayNameColumn = cur
				.getColumnIndexOrThrow(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME);
		final int idColumn = cur
				.getColumnIndexOrThrow(ContactsContract.Data.CONTACT_ID);
		while (cur.moveToNext()) {
			// A failure on one row is logged and the loop goes on with the next row.
			try {
				String givenName = cur.getString(givenNameColumn);
				String familyName = cur.getString(familyNameColumn);
				String displayName = cur.getString(displayNameColumn);
				String id = cur.getString(idColumn);
				Tracer.e("names." + " given:" + givenName + " family:"
						+ familyName + " display:" + displayName + " id:"
						+ id);
			} catch (Exception e) {
				Tracer.e(e);
			}
		}
		cur.close();
	}
	
	/**
	 * A mutable value holder for one contact. Sets keep emails and phone numbers unique, and a
	 * null photo or group field means no data.
	 */
	public static class Contact implements Cloneable{

		/**
		 * Fixed at construction. The String constructor parses, so ids from cursors must be
		 * numeric.
		 */
		private final long mId;
		private String mDisplayName;
		private HashSet<String> mEmailList = new HashSet<String>();
		private boolean mHasPhoneNumber;
		private Long mPhotoId;
		private Uri mPhotoUri;
		private Uri mPhotoThumbnailUri;
		private HashSet<String> mPhoneNumberList = new HashSet<String>();
		/**
		 * Holds a single group even when the contact belongs to several. getContacts sets the last
		 * matching one.
		 */
		private Group mGroup;

		
		public Contact(long id){
			mId = id;
		}
		
		/**
		 * Long.parseLong throws NumberFormatException on non-numeric or empty input. For example,
		 * "42" gives 42.
		 */
		public Contact(String id){
			mId = Long.parseLong(id);
		}

		public long getId() {
			return mId;
		}

		public String getDisplayName() {
			return mDisplayName;
		}

		public void setDisplayName(String displayName) {
			this.mDisplayName = displayName;
		}

		public Long getPhotoId() {
			return mPhotoId;
		}

		/**
		 * Stores the value as given, null included, unlike the String overload, which ignores bad
		 * input.
		 */
		public void setPhotoId(Long photoId) {
			this.mPhotoId = photoId;
		}
		
		public Uri getPhotoUri() {
			return mPhotoUri;
		}

		public void setPhotoUri(Uri photoUri) {
			this.mPhotoUri = photoUri;
		}

		public Uri getPhotoThumbnailUri() {
			return mPhotoThumbnailUri;
		}

		public void setPhotoThumbnailUri(Uri photoThumbnailUri) {
			this.mPhotoThumbnailUri = photoThumbnailUri;
		}

		public Group getGroup() {
			return mGroup;
		}

		public void setGroup(Group group) {
			this.mGroup = group;
		}

		public boolean hasPhoneNumber() {
			return mHasPhoneNumber;
		}

		public void setHasPhoneNumber(boolean hasPhoneNumber) {
			this.mHasPhoneNumber = hasPhoneNumber;
		}

		/**
		 * Empty or non-numeric input leaves the current photo id unchanged, because the parse
		 * error is swallowed.
		 */
		public void setPhotoId(String photoId) {
			if (!TextUtils.isEmpty(photoId)) {
				try {
					mPhotoId = Long.parseLong(photoId);
				} catch (Exception e) {
				}
			}
		}

		/**
		 * Empty input is ignored, and any parse exception leaves the old URI in place.
		 */
		public void setPhotoUri(String photoUri) {
			if (!TextUtils.isEmpty(photoUri)) {
				try {
					mPhotoUri = Uri.parse(photoUri);
				} catch (Exception e) {
				}
			}
		}

		public void setPhotoThumbnailUri(String photoThumbnailUri) {
			if (!TextUtils.isEmpty(photoThumbnailUri)) {
				try {
					this.mPhotoThumbnailUri = Uri.parse(photoThumbnailUri);
				} catch (Exception e) {
				}
			}
		}
		
		/**
		 * Empty or null addresses are dropped. Duplicates collapse in the HashSet.
		 */
		public void addEmail(String email){
			if (!TextUtils.isEmpty(email)) {
				mEmailList.add(email);
			}
		}
		
		public void addPhoneNumber(String phoneNumber) {
			if (!TextUtils.isEmpty(phoneNumber)) {
				mPhoneNumberList.add(phoneNumber);
			}
		}
		
		public HashSet<String> getEmailList() {
			return mEmailList;
		}

		/**
		 * These methods look at the collected lists, not at the hasPhoneNumber flag read from the
		 * provider, so the two can differ.
		 */
		public boolean hasPhones(){
			return mPhoneNumberList.size() > 0;
		}

		public boolean hasEmails(){
			return mEmailList.size() > 0;
		}

		/**
		 * Returns the live set, so changes made by the caller alter this contact.
		 */
		public HashSet<String> getPhoneNumberList() {
			return mPhoneNumberList;
		}

		public void clearPhones() {
			mPhoneNumberList.clear();
		}

		/**
		 * Builds a new Contact from the id, then copies the fields.
		 */
		@Override
		public Contact clone() {
			Contact c = new Contact(mId);
			c.mDisplayName = mDisplayName;
			// The email and phone sets, and the group, are copied, so changing them in the clone
			// leaves the original as it was.
			c.mEmailList = (HashSet<String>) mEmailList.clone();
			if (mGroup!=null) {
				c.mGroup = mGroup.clone();
			}
			c.mHasPhoneNumber = mHasPhoneNumber;
			c.mPhoneNumberList = (HashSet<String>) mPhoneNumberList.clone();
			c.mPhotoId = mPhotoId;
			// The Uri objects are shared, not copied. android.net.Uri is immutable, so sharing
			// them is harmless.
			c.mPhotoThumbnailUri = mPhotoThumbnailUri;
			c.mPhotoUri = mPhotoUri;
			return c;
		}
		
		/**
		 * Gives a multi-line dump of every field, with each email and each phone number on its own
		 * indented line.
		 */
		@Override
		public String toString() {
			StringBuilder sb = new StringBuilder();
			sb.append("Contact:\n");
			sb.append("	id:").append(mId).append("\n");
			sb.append("	displayName:").append(mDisplayName).append("\n");
			sb.append("	photoId:").append(mPhotoId).append("\n");
			sb.append("	photoUri:").append(mPhotoUri).append("\n");
			sb.append("	photoThumbnailUri:").append(mPhotoThumbnailUri).append("\n");
			sb.append("	group:").append(mGroup).append("\n");
			sb.append("	hasPhoneNumber:").append(mHasPhoneNumber).append("\n");
			
			sb.append("	emails(").append(mEmailList.size()).append("):\n");
			for (String string : mEmailList) {
				sb.append("	").append("	").append(string).append("\n");
			}
			

			sb.append("	phoneNumbers(").append(mPhoneNumberList.size()).append("):\n");
			for (String string : mPhoneNumberList) {
				sb.append("	").append("	").append(string).append("\n");
			}
			return sb.toString();
		}
	}

	/**
	 * Describes one contacts group. The identifying fields are final, and the member id set is the
	 * only mutable state.
	 */
	public static class Group implements Cloneable {
		public final String id;
		public final String title;
		public final String accountName;
		public final String accountType;
		public final String sourceId;

		/**
		 * A null set means no membership has been loaded. This is kept apart from an empty set,
		 * which means a loaded group with no members.
		 */
		private HashSet<String> mContactIdList;

		/**
		 * Only the id is checked. Title and account fields may be null.
		 */
		public Group(String id, String title, String accountName,
				String accountType, String sourceId) {
			if (TextUtils.isEmpty(id)) {
				throw new IllegalArgumentException("Group id should not be empty");
			}
			this.id = id;
			this.title = title;
			this.accountName = accountName;
			this.accountType = accountType;
			this.sourceId = sourceId;
		}

		/**
		 * Used by clone so the copied id set can be set without going through addContactId.
		 */
		private Group(String id, String title, String accountName,
				String accountType, String sourceId,
				HashSet<String> contactIdList) {
			this(id, title, accountName, accountType, sourceId);
			mContactIdList = contactIdList;
		}

		/**
		 * Copies the id set when one is attached and keeps null as null, so the clone's attached
		 * state matches the original's.
		 */
		@Override
		protected Group clone() {
			HashSet<String> list = mContactIdList == null ? null
					: (HashSet<String>) mContactIdList.clone();
			Group result = new Group(id, title, accountName, accountType,
					sourceId, list);
			return result;
		}

		@Override
		public String toString() {
			return toString(false);
		}

		/**
		 * Member ids are listed only when a set is attached and printContactInfo is true. The
		 * public toString passes false.
		 */
		private String toString(boolean printContactInfo) {
			boolean list = isContactIdListAttached();
			StringBuilder result = new StringBuilder();
			result.append("Group [id=").append(id).append(", title=")
					.append(title).append(", accountName=")
					.append(accountName).append(", accountType=")
					.append(accountType).append(", sourceId=").append(sourceId)
					.append(", contactIdListAttached=").append(list);
			if (list && printContactInfo) {
				result.append("\n	contacts(").append(mContactIdList.size())
						.append("):");
				for (String c : mContactIdList) {
					result.append("\n		").append(c);
				}
			}
			result.append("\n]");
			return result.toString();
		}

		/**
		 * Both a null set and an empty set give 0.
		 */
		public int getContactCount() {
			return mContactIdList != null ? mContactIdList.size() : 0;
		}

		/**
		 * Returns the live set, or null when nothing is attached.
		 */
		public HashSet<String> getContactIdList() {
			return mContactIdList;
		}

		/**
		 * An empty id throws. The first add creates the set, which marks the group as attached.
		 */
		public void addContactId(String contactId) {
			if (TextUtils.isEmpty(contactId)) {
				throw new IllegalArgumentException("Contact id should not be empty");
			}
			if (mContactIdList == null) {
				mContactIdList = new HashSet<String>();
			}
			mContactIdList.add(contactId);
		}

		/**
		 * Stores the caller's set itself, so later changes to it show through this group.
		 */
		public void setContactIdList(HashSet<String> contactIdList) {
			mContactIdList = contactIdList;
		}

		/**
		 * getContacts checks this to decide whether a group's ids limit the query and whether its
		 * members get tagged.
		 */
		public boolean isContactIdListAttached() {
			return mContactIdList != null;
		}
	}
}
