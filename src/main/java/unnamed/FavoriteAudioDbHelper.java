package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavoriteAudioDbHelper extends OrmSqliteHelper {
    public static final String DATABASE_NAME = "FavoriteAudio.db";

    private static final int DATABASE_VERSION = 1;
    Class<?> entityClass = null;
    public OrmDao<?, String> audioDao = null;
    private RuntimeOrmDao<?, String> runtimeDao = null;
    private Context context;

    public FavoriteAudioDbHelper(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    public FavoriteAudioDbHelper(Context context, Class<?> entity) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context= context;
        entityClass = entity;
    }

    @Override
    public void onCreate(SQLiteDatabase database, DbConnectionSource connectionSource) {
        try {
            TableUtility.createTable(connectionSource, FavoriteAudioItem.class);
        } catch (SQLException e) {
            Log.e(FavoriteAudioDbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, DbConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            TableUtility.dropTable(connectionSource, FavoriteAudioItem.class, true);
            onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(FavoriteAudioDbHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }

    }

    public OrmDao getDao(Class cls) throws SQLException {
        return lookupDao(cls);
    }

    public ArrayList<FavoriteAudioItem> getAllItems() {

        try {
            OrmDao<FavoriteAudioItem,String> dao = getDao(FavoriteAudioItem.class);

            ArrayList<FavoriteAudioItem> listItems=(ArrayList<FavoriteAudioItem>) dao.queryForAll();
            return listItems;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public int deleteItem(FavoriteAudioItem item) {

        try {
            OrmDao<FavoriteAudioItem,String> deleteBuilder = getDao(FavoriteAudioItem.class);
            DeleteStatementBuilder dBuilder = deleteBuilder.deleteBuilder();
            dBuilder.where().eq("SLink", item.getLink());
            deleteBuilder.delete(dBuilder.prepare());

            Log.d("FavouriteTableAudio Item","Deleted");
            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }


    }

    public int addItem(FavoriteAudioItem item) {

        try {
            OrmDao audioDao = lookupDao(FavoriteAudioItem.class);
            if(isAlreadyPresent(item))
            {
                Log.d("WishlistItems Item","Already Present");
                return 0;
            }
            audioDao.create(item);
            Log.d("WishlistItems Item", "Inserted");

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }

    }

    public boolean containsLink(String link) {
        try {
            OrmDao<FavoriteAudioItem,String> altDao = getDao(FavoriteAudioItem.class);

            SelectStatementBuilder builder = altDao.queryBuilder();
            WhereClause where = builder.where();
            where.eq("SLink", link);

            SelectStatementBuilder builder2 = altDao.queryBuilder();
            WhereClause where2 = builder2.where();
            where2.exists(builder);

            if (builder2.query().size() > 0)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }

    }

    private boolean isAlreadyPresent(FavoriteAudioItem item) {

        try {
            OrmDao<FavoriteAudioItem,Integer> altDao = getDao(FavoriteAudioItem.class);

            SelectStatementBuilder builder = altDao.queryBuilder();
            WhereClause where = builder.where();
            where.eq("Id", item.getId());

            SelectStatementBuilder builder2 = altDao.queryBuilder();
            WhereClause where2 = builder2.where();
            where2.exists(builder);

            if (builder2.query().size() > 0)
                return true;
            return false;
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("Error", e.getMessage());
            return false;
        }


    }
}
