/*
 * Tests ContactHelper against Host, a fake provider registered under ContactsContract's authority,
 * so every contacts query is answered from fixed in-memory tables. The first test checks that
 * contacts come back with phones, emails, photo data, their group and the owner's profile. The
 * second checks that loading by group follows the group's member rows. Host.T is static and shared
 * by both tests, and setUp registers the provider again before each one.
 */
package aljx.android.util;

import static org.junit.Assert.*;

import aljx.android.util.ContactHelper.Contact;
import aljx.android.util.ContactHelper.Group;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.ContactsContract;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ContactHelperTest {
    private final Context ctx = RuntimeEnvironment.getApplication();

    /** The host's contacts: a table per path, first row the columns; "col = ?" or "col IN (?..)" filters. */
    public static class Host extends ContentProvider {
        /**
         * Maps a URI path to its table: row 0 holds the column names and later rows hold the
         * values. It is static so query can reach it.
         */
        static final HashMap<String, Object[][]> T = new HashMap<>();
        static {
            // All three groups belong to one account; no /data row points at "Empty" (id 3).
            T.put("/groups", new Object[][] {{"_id", "title", "account_name", "account_type", "sourceid"},
                    {1, "Family", "a", "t", "s1"}, {2, "Work", "a", "t", "s2"},
                    {3, "Empty", "a", "t", "s3"}});
            // Group-to-contact links: data1 is the group id. Group 1 holds contact 10 and group 2
            // holds 20 and 40; contact 40 has no /contacts row.
            T.put("/data", new Object[][] {{"data1", "contact_id"}, {1, 10}, {2, 20}, {2, 40}});
            // Only Ann (10) has a phone flag and photo data; Cy (30) has no group row.
            T.put("/contacts", new Object[][] {{"_id", "display_name", "has_phone_number", "photo_id",
                    "photo_uri", "photo_thumb_uri"}, {10, "Ann", 1, 7, "content://p/7", null},
                    {20, "Bob", 0, null, null, null}, {30, "Cy", 0, null, null, null}});
            T.put("/data/phones", new Object[][] {{"data1", "contact_id"}, {"555", 10}});
            T.put("/data/emails", new Object[][] {{"data1", "contact_id"}, {"ann@x", 10}, {"bob@x", 20}});
            T.put("/profile", new Object[][] {{"_id", "display_name", "has_phone_number"}, {1, "Owner", 1}});
        }

        @Override
        public Cursor query(Uri uri, String[] p, String sel, String[] args, String order) {
            // The path alone selects the table, so the same rows come back whatever selection
            // wording the helper uses.
            Object[][] t = T.get(uri.getPath());
            List<Object> head = Arrays.asList(t[0]);
            // as the real provider, it answers only the projection's columns (all for none)
            String[] cols = p != null ? p : (String[]) Arrays.copyOf(t[0], t[0].length, String[].class);
            MatrixCursor c = new MatrixCursor(cols);
            // The filter column is the first word of the selection, e.g. "contact_id IN (?,?)"
            // gives "contact_id". With no args there is no filter, and a column the table lacks
            // gives -1, so every row passes.
            int col = args == null ? -1 : head.indexOf(sel.split(" ")[0]);
            for (int i = 1; i < t.length; i++) {
                // A row passes when its value, as a string, equals any argument, so "=" and "IN"
                // selections behave alike. Example: args {"2"} on /data keeps {2,20} and {2,40}.
                if (col >= 0 && !Arrays.asList(args).contains(String.valueOf(t[i][col]))) continue;
                MatrixCursor.RowBuilder row = c.newRow();
                // A projected column that is absent from the table is filled with null, e.g.
                // photo_uri asked of /profile.
                for (String name : cols) row.add(head.contains(name) ? t[i][head.indexOf(name)] : null);
            }
            return c;
        }

        @Override public boolean onCreate() { return true; }
        /**
         * The remaining provider operations do nothing and return empty results.
         */
        @Override public String getType(Uri uri) { return null; }
        @Override public Uri insert(Uri uri, ContentValues v) { return null; }
        @Override public int delete(Uri uri, String s, String[] a) { return 0; }
        @Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
    }

    @Before
    public void setUp() {
        // Routes ContactsContract URIs in this test to Host.
        Robolectric.setupContentProvider(Host.class, ContactsContract.AUTHORITY);
    }

    /**
     * Returns null when no contact has the id, so a later call on the result fails the test with a
     * NullPointerException.
     */
    private static Contact find(List<Contact> list, long id) {
        for (Contact c : list) if (c.getId() == id) return c;
        return null;
    }

    @Test
    public void contactsTaggedWithGroupsAndProfile() {
        List<Contact> all = ContactHelper.getContacts(ctx);
        // Three /contacts rows give three contacts, including Cy, who has no group.
        assertEquals(3, all.size());
        Contact ann = find(all, 10);
        assertEquals("Ann", ann.getDisplayName());
        assertEquals(Arrays.asList("555"), Arrays.asList(ann.getPhoneNumberList().toArray()));
        assertEquals(Arrays.asList("ann@x"), Arrays.asList(ann.getEmailList().toArray()));
        assertEquals(Long.valueOf(7), ann.getPhotoId());
        assertEquals("content://p/7", String.valueOf(ann.getPhotoUri()));
        assertTrue(ann.hasPhoneNumber());
        // Ann's group comes from /data row {1,10}, Bob's from {2,20}; Cy has no row, hence null.
        assertEquals("Family", ann.getGroup().title);
        assertEquals("Work", find(all, 20).getGroup().title);
        assertNull(find(all, 30).getGroup());
        Contact owner = ContactHelper.getProfileInfo(ctx);
        assertEquals("Owner", owner.getDisplayName());
        assertTrue(owner.hasPhoneNumber());
    }

    @Test
    public void groupsOnlyLoad() {
        List<Group> work = ContactHelper.getGroups(ctx, "Work", true);
        assertEquals(1, work.size());
        // The count of 2 comes from the two /data rows with data1 = 2, even though contact 40 has
        // no contact row.
        assertEquals(2, work.get(0).getContactCount());
        List<Contact> members = ContactHelper.getContacts(ctx, work.get(0));
        assertEquals(2, members.size());
        assertEquals("Bob", find(members, 20).getDisplayName());
        // a member without a contact row comes back holding its id alone
        assertNull(find(members, 40).getDisplayName());
        assertEquals("Work", find(members, 40).getGroup().title);
        // a group with no attached member list loads every contact
        assertEquals(3, ContactHelper.getContacts(ctx, new Group("9", "x", null, null, null)).size());
        // a group whose attached member list is empty loads none
        assertEquals(0, ContactHelper.getContacts(ctx, ContactHelper.getGroups(ctx, "Empty", true).get(0)).size());
    }
}
