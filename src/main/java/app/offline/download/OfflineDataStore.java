/*
 * Stores and reads arbitrary objects through a content provider, keyed by an app name and a key.
 * put() turns a value into bytes with Java serialization and inserts them as a blob at a URI built
 * from the provider authority, app name and key. get() queries that same URI and deserializes the
 * blob back. The constructor writes the version and authority into static fields of StoreProvider,
 * so those settings are shared by every instance and the last one built wins.
 */
package app.offline.download;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.LorriZa.main.app.Utils.OfflineData.StoreProvider;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class OfflineDataStore {

    public final ContentResolver resolver;
    public String appName;
    /**
     * Both constants equal 1; insertRow returns TYPE_OBJECT, so a successful put reports 1.
     */
    public static final int TYPE_DATA = 1, TYPE_OBJECT = 1;

    /**
     * Projection for queries; queryBlob reads column index 1, which is the data column.
     */
    public String[] columns = {"key", "data"};

    public OfflineDataStore(Context context, String appName, int version) {
        resolver = context.getContentResolver(); //Global instance of the ContentProvider's ContentResolver
        this.appName = appName;
        StoreProvider.version = version;
        StoreProvider.authority = "com.LorriZa.main.app.Utils.OfflineData.StoreProvider";
    }

    /**
     * Returns 1 once the value is serialized and handed to the resolver, and 0 on any failure; a
     * value that is not Serializable makes writeObject throw and ends here with 0.
     */
    private int put(String app, String key, Object value) {
        int result;
        try {
            ByteArrayOutputStream byteOut = new ByteArrayOutputStream();
            ObjectOutputStream out = new ObjectOutputStream(byteOut);
            out.writeObject(value);
            byte[] bytes = byteOut.toByteArray();
            result = insertRow(app, key, bytes, 0, bytes.length, TYPE_DATA);
        } catch (Throwable t) {
            t.printStackTrace();
            result = 0;
        }
        return result;
    }

    private synchronized int insertRow(String app, String key, byte[] data, int offset, int length, int type) {

        ContentValues values = new ContentValues();
        values.put("app", app);
        values.put("key", key);
        values.put("data", data);
        Uri uri = Uri.parse("content://" + StoreProvider.authority + "/data/appkey/" + app + "/" + key);
        resolver.insert(uri, values);

        return TYPE_OBJECT;
    }

    private Object queryBlob(String app, String key) {
        Uri uri = Uri.parse("content://" + StoreProvider.authority + "/data/appkey/" + app + "/" + key);
        Cursor cursor = null;
        try {
            cursor = resolver.query(uri, columns, null, null, null);
            if (cursor.moveToFirst()) {
                byte[] blob = cursor.getBlob(1);
                return blob;
            }
        } finally {
            if (cursor != null) cursor.close();
        }
        return null;
    }

    public int put(String key, Object value) {
        return put(appName, key, value);
    }

    public Object get(String key) {
        Object result = null;
        byte[] blob = null;
        try {
            // Any exception from the query, including one from a null cursor, yields null instead
            // of propagating.
            blob = (byte[]) queryBlob(appName, key);
        } catch (Exception ignored) {
            return null;
        }
        // A missing row also yields null, so callers cannot tell an absent key from a stored null
        // or a failed read.
        if (blob == null) return null;
        ByteArrayInputStream bais = new ByteArrayInputStream(blob);
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(bais);
            result = ois.readObject();
        } catch (Exception ex) {
            ex.printStackTrace();
            result = null;
        } finally {
            try {
                bais.close();
                if (ois != null) {
                    ois.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public synchronized void clear() {
        // The URI carries no app or key segment, so it is not limited to appName's keys.
        resolver.delete(Uri.parse("content://" + StoreProvider.authority + "/data"), null, null);
    }

    public synchronized void remove(String key) {
        // Failures of the delete are swallowed and remove reports nothing.
        try {
            resolver.delete(Uri.parse("content://" + StoreProvider.authority + "/data/appkey/" + appName + "/" + key), null, null);
        } catch (Exception e) {
        }
    }
}
