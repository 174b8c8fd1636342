/*
 * Forwards to the ContentResolver.query overload that takes a CancellationSignal, through which a
 * caller can cancel a running query; the resolver's cursor, which may be null, is returned
 * unchanged.
 */
package app.compat;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.CancellationSignal;

/** Runs a content resolver query. */
public final class ContentResolverHelper {
    public static Cursor query(ContentResolver resolver, Uri uri, String[] projection, String selection,
                               String[] selectionArgs, String sortOrder, CancellationSignal signal) {
        return resolver.query(uri, projection, selection, selectionArgs, sortOrder, signal);
    }
}
