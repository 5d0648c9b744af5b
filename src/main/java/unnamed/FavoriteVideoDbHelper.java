package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.sql.SQLException;
import java.util.ArrayList;

public class FavoriteVideoDbHelper extends OrmSqliteHelper {
    public static final String DATABASE_NAME = "FavoriteVideo.db";

    private static final int DATABASE_VERSION = 1;
    Class<?> entityClass = null;
    public OrmDao<?, String> videoDao = null;
    private RuntimeOrmDao<?, String> runtimeDao = null;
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
    public void onCreate(SQLiteDatabase database, DbConnectionSource connectionSource) {
        try {
            TableUtility.createTable(connectionSource, FavoriteVideoItem.class);
        } catch (SQLException e) {
            Log.e(FavoriteVideoDbHelper.class.getName(), "Unable to create datbases", e);
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase database, DbConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
              TableUtility.dropTable(connectionSource, FavoriteVideoItem.class, true);
              onCreate(database, connectionSource);
        } catch (SQLException e) {
            Log.e(FavoriteVideoDbHelper.class.getName(), "Unable to upgrade database from version " + oldVersion + " to new "
                    + newVersion, e);
        }

    }

   public OrmDao getDao(Class cls) throws SQLException {
		return lookupDao(cls);
	}

    public ArrayList<FavoriteVideoItem> getAllItems() {

        try {
            OrmDao<FavoriteVideoItem,String> dao = getDao(FavoriteVideoItem.class);

            ArrayList<FavoriteVideoItem> listItems=(ArrayList<FavoriteVideoItem>) dao.queryForAll();
            return listItems;

        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }

    }

    public int deleteItem(FavoriteVideoItem item) {

         try {
            OrmDao<FavoriteVideoItem,String> deleteBuilder = getDao(FavoriteVideoItem.class);
            DeleteStatementBuilder dBuilder = deleteBuilder.deleteBuilder();
            dBuilder.where().eq("Vlink", item.getLink());
            deleteBuilder.delete(dBuilder.prepare());

             Log.d("FavouriteTableVideo Item","Deleted");
        return 1;
   } catch (Exception e) {
    e.printStackTrace();
    return 0;
}


    }

    public int addItem(FavoriteVideoItem item) {

        try {
            OrmDao videoDao = lookupDao(FavoriteVideoItem.class);
            if(isAlreadyPresent(item))
            {
                Log.d("WishlistItems Item","Already Present");
                return 0;
            }
            videoDao.create(item);
            Log.d("WishlistItems Item", "Inserted");

            return 1;
        } catch (Exception e) {
            e.printStackTrace();
            return 2;
        }

    }

    public boolean containsLink(String link) {
        try {
            OrmDao<FavoriteVideoItem,String> altDao = getDao(FavoriteVideoItem.class);

            SelectStatementBuilder builder = altDao.queryBuilder();
            WhereClause where = builder.where();
            where.eq("Vlink", link);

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

    private boolean isAlreadyPresent(FavoriteVideoItem item) {

        try {
            OrmDao<FavoriteVideoItem,String> altDao = getDao(FavoriteVideoItem.class);

            SelectStatementBuilder builder = altDao.queryBuilder();
            WhereClause where = builder.where();
            where.eq("Vlink", item.getLink());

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
