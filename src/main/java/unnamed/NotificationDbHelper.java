/*
 * Stores notification texts with their numeric ids in one table through the platform
 * SQLiteOpenHelper. insertNotification appends rows, getNotifications reads every row back as
 * NotificationItem objects, and getNotificationCount counts them. Both the read and the insert
 * close the database when they finish, and the read swallows errors into an empty or partial list.
 * A version change drops the table and recreates it empty.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

public class NotificationDbHelper extends SQLiteOpenHelper {
    public final String tag = "DatabaseHelper_Notification";

    // Database Version
    static final int DATABASE_VERSION = 1;
    private static final String DATABASE_NAME = "Notifications";

    // Table Names

    final String TABLE_NAME = "Notifications";

    // Common column names
    final String COLUMN_ROW_ID="RowID";
    final String COLUMN_NOTIFICATION_ID = "NotificationID";
    final String COLUMN_NOTIFICATION_TEXT = "NotificationText";


    // Constructor
    public NotificationDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);

    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // RowID is an INTEGER PRIMARY KEY, so SQLite fills it with the row id, because inserts
        // never supply it. NotificationID cannot be null and defaults to 0.
        db.execSQL("CREATE TABLE "
                + TABLE_NAME +
                "("
                + COLUMN_ROW_ID +  " INTEGER PRIMARY KEY,"
                + COLUMN_NOTIFICATION_ID + " INTEGER NOT NULL  DEFAULT (0),"
                + COLUMN_NOTIFICATION_TEXT + " TEXT"

                + ")");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        // Every stored notification is discarded before the table is rebuilt.
        db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);


        onCreate(db);

    }



    public ArrayList<NotificationItem> getNotifications()
    {
        ArrayList<NotificationItem> notifications= new ArrayList<NotificationItem>();
        Cursor cursor = null;
        SQLiteDatabase database = null;
        try {
            database = this.getReadableDatabase();
            // The table name and the column names read below are literals that must match
            // TABLE_NAME and the column constants.
            String query="SELECT * FROM Notifications";
            cursor=database.rawQuery(query, null);
            // The do-while reads a row before its first moveToNext, so this count check keeps an
            // empty table from reading a missing row. An empty table yields an empty list.
            if(cursor.getCount()>0)
            {
                cursor.moveToFirst();
                do{

                    NotificationItem n = new NotificationItem();
                    n.setText(cursor.getString(cursor.getColumnIndex("NotificationText")));
                    n.setId(cursor.getInt(cursor.getColumnIndex("NotificationID")));
                    notifications.add(n);

                }while(cursor.moveToNext());
            }
        }
        catch (SQLException e)
        {
            e.printStackTrace();
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
        finally
        {
            if (cursor != null){
                cursor.close();
            }
            if (database != null){
                database.close();
            }
        }
        return  notifications;

    }

    public boolean insertNotification(String message, int notificationId)
    {
        SQLiteDatabase database = null;
        try {
            database = this.getWritableDatabase();
            ContentValues insertValues = new ContentValues();
            insertValues.put(COLUMN_NOTIFICATION_ID, notificationId);
            insertValues.put(COLUMN_NOTIFICATION_TEXT, message);
            // The row id returned by insert is not examined, so a true result means only that no
            // exception was thrown.
            database.insert(TABLE_NAME , null, insertValues);
            database.close();
            return true;
        }
        catch (SQLException e)
        {
            e.printStackTrace();
            return  false;

        }
        catch (Exception e)
        {
            e.printStackTrace();
            return  false;

        }
        finally
        {
            if (database != null){
                database.close();
            }
        }

    }

    public int getNotificationCount()
    {
        // The count is the cursor's row count over a full select of the table.
        String countQuery = "SELECT  * FROM " + TABLE_NAME;
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, null);
        int count = cursor.getCount();
        cursor.close();
        return count;

    }

}
