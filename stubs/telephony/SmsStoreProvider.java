// Stand-in for the phone's SMS store, the content provider of the authority "sms", which
// Robolectric lacks. It keeps the rows inserted into it (address, date in ms, type 1 received or
// 2 sent, body) and answers queries with them, in the columns asked for. Tests and runs register
// it with Robolectric.setupContentProvider(SmsStoreProvider.class, "sms").
package telephony;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;

import java.util.ArrayList;

public class SmsStoreProvider extends ContentProvider {
    static final String[] COLUMNS = { "address", "date", "type", "body" };

    private final ArrayList<ContentValues> m_oRows = new ArrayList<ContentValues>();

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Uri insert(Uri oUri, ContentValues oValues) {
        m_oRows.add(new ContentValues(oValues));
        return ContentUris.withAppendedId(oUri, m_oRows.size());
    }

    @Override
    public Cursor query(Uri oUri, String[] sProjection, String sSelection, String[] sSelectionArgs, String sSortOrder) {
        String[] sColumns = sProjection == null ? COLUMNS : sProjection;
        MatrixCursor oCursor = new MatrixCursor(sColumns);
        for (ContentValues oRow : m_oRows) {
            Object[] oValues = new Object[sColumns.length];
            for (int i = 0; i < sColumns.length; i++)
                oValues[i] = oRow.get(sColumns[i]);
            oCursor.addRow(oValues);
        }
        return oCursor;
    }

    @Override
    public String getType(Uri oUri) {
        return null;
    }

    @Override
    public int update(Uri oUri, ContentValues oValues, String sSelection, String[] sSelectionArgs) {
        return 0;
    }

    @Override
    public int delete(Uri oUri, String sSelection, String[] sSelectionArgs) {
        return 0;
    }
}
