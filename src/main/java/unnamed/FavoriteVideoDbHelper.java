/*
 * Stores favorite video entries in their own SQLite database through ORMLite, in a single
 * FavoriteVideo table. The table is created on first open and dropped and recreated on a version
 * change. Each public method gets a DAO from the base helper and swallows exceptions, returning
 * null, false or a status code instead. Deletion, lookup and the duplicate check all match on the
 * "Vlink" column, so one link is stored at most once through addItem.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.j256.ormlite.stmt.Where;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavoriteVideoDbHelper extends OrmLiteSqliteOpenHelper {
    public static final String DATABASE_NAME = "FavoriteVideo.db";

    private static final int DATABASE_VERSION = 1;
    Class<?> entityClass = null;
    public Dao<?, String> videoDao = null;
    private RuntimeExceptionDao<?, String> runtimeDao = null;
    /**
     * This field is null when the one-argument constructor is used.
     */
    private Context context;

    public FavoriteVideoDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public FavoriteVideoDbHelper(Context context, Class<?> entity) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context= context;
        entityClass = entity;
    }

    @Override
    public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
        try {
            TableUtils.createTable(connectionSource, FavoriteVideo.class);
        } catch (SQLException e) {
            // Creation errors are logged and not rethrown, so queries made later fail and fall
            // back to their defaults.
            Log.e(FavoriteVideoDbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
              // All stored favorites are lost on upgrade. The true argument suppresses errors if
              // the table does not exist.
              TableUtils.dropTable(connectionSource, FavoriteVideo.class, true);
              onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(FavoriteVideoDbHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }

    }

   public Dao getDao(Class cls) throws SQLException {
		// Declared raw so that callers can bind the result to Dao<FavoriteVideo,String> without
		// casting.
		return super.getDao(cls);
	}

    public ArrayList<FavoriteVideo> getAllItems() {

        try {
            Dao<FavoriteVideo,String> dao = getDao(FavoriteVideo.class);

            // A failing query or cast lands in the catch block, which returns null instead of an
            // empty list.
            ArrayList<FavoriteVideo> listItems=(ArrayList<FavoriteVideo>) dao.queryForAll();
            return listItems;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public int deleteItem(FavoriteVideo item) throws SQLException {

         try {
            Dao<FavoriteVideo,String> dao = getDao(FavoriteVideo.class);
            DeleteBuilder deleteBuilder = dao.deleteBuilder();
            deleteBuilder.where().eq("Vlink", item.getVLink());
            // Every row sharing the link is deleted, and the result is 1 whether or not any row
            // matched.
            dao.delete(deleteBuilder.prepare());

             Log.d("FavouriteTableVideo Item","Deleted");
        return 1;
   } catch (Exception e) {
    e.printStackTrace();
    return 0;
}


    }

    public int addItem(FavoriteVideo item) {

        try {
            Dao dao = getDao(FavoriteVideo.class);
            // The method returns 0 when the link is already stored, 1 after inserting and 2 on an
            // exception. A failure inside isAlreadyPresent counts as "not present", so the create
            // still runs.
            if(isAlreadyPresent(item))
            {
                Log.d("WishlistItems Item","Already Present");
                return 0;
            }
            dao.create(item);
            Log.d("WishlistItems Item", "Inserted");

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }

    }

    public boolean containsLink(String link) {
        try {
            Dao<FavoriteVideo,String> dao = getDao(FavoriteVideo.class);

            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("Vlink", link);

            QueryBuilder existsQuery = dao.queryBuilder();
            Where existsWhere = existsQuery.where();
            // The subquery does not reference the outer rows, so the outer select yields the whole
            // table when any row matches the link and nothing otherwise. A nonzero size means the
            // link exists.
            existsWhere.exists(builder);

            if (existsQuery.query().size() > 0)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private boolean isAlreadyPresent(FavoriteVideo item) {

        try {
            Dao<FavoriteVideo,String> dao = getDao(FavoriteVideo.class);

            QueryBuilder builder = dao.queryBuilder();
            Where where = builder.where();
            where.eq("Vlink", item.getVLink());

            QueryBuilder existsQuery = dao.queryBuilder();
            Where existsWhere = existsQuery.where();
            existsWhere.exists(builder);

            if (existsQuery.query().size() > 0)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.getMessage());
            return false;
        }


    }
}
