// Stand-in for the support library's FileProvider: serves files under the app's files dir as content://<authority>/files/<path>.
package android.support.v4.content;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

public class FileProvider extends ContentProvider
{
    /**
     * The root is fixed here, whereas the support library reads its roots and their names from the
     * provider's XML meta-data.
     */
    private static final String ROOT_NAME = "files";

    public static Uri getUriForFile(Context context, String authority, File file)
    {
        try
        {
            String root = context.getFilesDir().getCanonicalPath();
            String path = file.getCanonicalPath();
            if (!path.startsWith(root + "/"))
            {
                throw new IllegalArgumentException("Failed to find configured root that contains " + path);
            }
            return new Uri.Builder().scheme("content").authority(authority)
                    .appendPath(ROOT_NAME).appendEncodedPath(Uri.encode(path.substring(root.length() + 1), "/")).build();
        }
        catch (IOException e)
        {
            throw new IllegalArgumentException("Failed to resolve canonical path for " + file);
        }
    }

    private File fileFor(Uri uri)
    {
        String path = uri.getPath();
        String prefix = "/" + ROOT_NAME + "/";
        if (path == null || !path.startsWith(prefix))
        {
            throw new IllegalArgumentException("Unable to find configured root for " + uri);
        }
        return new File(getContext().getFilesDir(), path.substring(prefix.length()));
    }

    @Override
    public boolean onCreate()
    {
        return true;
    }

    @Override
    public ParcelFileDescriptor openFile(Uri uri, String mode) throws FileNotFoundException
    {
        return ParcelFileDescriptor.open(fileFor(uri), ParcelFileDescriptor.parseMode(mode));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
    {
        File file = fileFor(uri);
        // Both columns are returned whatever the projection, whereas the support library returns
        // only the requested ones.
        MatrixCursor cursor = new MatrixCursor(new String[] { OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE }, 1);
        cursor.addRow(new Object[] { file.getName(), file.length() });
        return cursor;
    }

    @Override
    public String getType(Uri uri)
    {
        String name = fileFor(uri).getName();
        // A name with no dot is looked up whole as its extension, whereas the support library
        // returns application/octet-stream then.
        String mime = MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1));
        return mime != null ? mime : "application/octet-stream";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values)
    {
        throw new UnsupportedOperationException("No external inserts");
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
    {
        throw new UnsupportedOperationException("No external updates");
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs)
    {
        return fileFor(uri).delete() ? 1 : 0;
    }
}
