// Stand-in for LitePal's LitePal entry point: queries and deletes on Android's own SQLite.
package org.litepal;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Xml;

import org.litepal.crud.LitePalSupport;
import org.litepal.crud.ModelMapper;
import org.xmlpull.v1.XmlPullParser;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The database and its tables come from assets/litepal.xml (dbname, version, and one mapping per
 * model class). Conditions are a where clause followed by its "?" arguments.
 */
public class LitePal {

    private static Context context;
    private static SQLiteOpenHelper helper;
    private static ExecutorService asyncExecutor;

    public static synchronized void initialize(Context ctx) {
        context = ctx.getApplicationContext() != null ? ctx.getApplicationContext() : ctx;
        // A new application opens its own database (under tests each test has a new one).
        if (helper != null) {
            helper.close();
            helper = null;
        }
    }

    public static Context getContext() {
        return context;
    }

    public static synchronized SQLiteDatabase getDatabase() {
        if (helper == null) {
            helper = openHelper();
        }
        return helper.getWritableDatabase();
    }

    public static FluentQuery where(String... conditions) {
        return new FluentQuery().where(conditions);
    }

    public static FluentQuery order(String column) {
        return new FluentQuery().order(column);
    }

    public static <T> T find(Class<T> modelClass, long id) {
        return where("id = ?", String.valueOf(id)).findFirst(modelClass);
    }

    public static <T> T findFirst(Class<T> modelClass) {
        return new FluentQuery().findFirst(modelClass);
    }

    public static <T> List<T> findAll(Class<T> modelClass, long... ids) {
        if (ids == null || ids.length == 0) {
            return new FluentQuery().find(modelClass);
        }
        StringBuilder clause = new StringBuilder("id in (");
        String[] conditions = new String[ids.length + 1];
        for (int i = 0; i < ids.length; i++) {
            clause.append(i == 0 ? "?" : ",?");
            conditions[i + 1] = String.valueOf(ids[i]);
        }
        conditions[0] = clause.append(")").toString();
        return where(conditions).find(modelClass);
    }

    public static int count(Class<?> modelClass) {
        return new FluentQuery().count(modelClass);
    }

    public static boolean isExist(Class<?> modelClass, String... conditions) {
        return where(conditions).count(modelClass) > 0;
    }

    public static int delete(Class<?> modelClass, long id) {
        return getDatabase().delete(ModelMapper.quotedTable(modelClass), "id = ?",
                new String[]{String.valueOf(id)});
    }

    public static int deleteAll(Class<?> modelClass, String... conditions) {
        return getDatabase().delete(ModelMapper.quotedTable(modelClass), clause(conditions), args(conditions));
    }

    /**
     * Runs deleteAll on a background thread; deletes are applied one after another.
     */
    public static void deleteAllAsync(final Class<?> modelClass, final String... conditions) {
        // Nothing is returned, so a caller cannot learn how many rows were deleted. LitePal's
        // deleteAllAsync returns an executor whose listener receives that count.
        synchronized (LitePal.class) {
            if (asyncExecutor == null) {
                asyncExecutor = Executors.newSingleThreadExecutor();
            }
        }
        asyncExecutor.execute(new Runnable() {
            @Override
            public void run() {
                deleteAll(modelClass, conditions);
            }
        });
    }

    /**
     * Saves every model in one transaction; returns false (and saves none) if any insert fails.
     */
    public static <T extends LitePalSupport> boolean saveAll(Collection<T> collection) {
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            for (T model : collection) {
                if (!model.save()) {
                    return false;
                }
            }
            db.setTransactionSuccessful();
            return true;
        } finally {
            db.endTransaction();
        }
    }

    static String clause(String[] conditions) {
        return conditions == null || conditions.length == 0 ? null : conditions[0];
    }

    static String[] args(String[] conditions) {
        if (conditions == null || conditions.length <= 1) {
            return null;
        }
        return Arrays.copyOfRange(conditions, 1, conditions.length);
    }

    private static SQLiteOpenHelper openHelper() {
        if (context == null) {
            throw new IllegalStateException("LitePal is not initialized: the application must extend LitePalApplication");
        }
        String dbName = "litepal";
        int version = 1;
        final List<Class<?>> models = new ArrayList<>();
        try (InputStream in = context.getAssets().open("litepal.xml")) {
            XmlPullParser parser = Xml.newPullParser();
            parser.setInput(in, "UTF-8");
            for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
                if (event != XmlPullParser.START_TAG) {
                    continue;
                }
                // Only dbname, version and mapping are read. Other litepal.xml tags that LitePal
                // honours, such as storage and cases, are ignored here, so the file is always
                // opened by plain name in the app's default database directory.
                String name = parser.getName();
                if ("dbname".equals(name)) {
                    dbName = parser.getAttributeValue(null, "value");
                } else if ("version".equals(name)) {
                    version = Integer.parseInt(parser.getAttributeValue(null, "value"));
                } else if ("mapping".equals(name)) {
                    models.add(Class.forName(parser.getAttributeValue(null, "class")));
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("cannot read assets/litepal.xml", e);
        }
        if (!dbName.endsWith(".db")) {
            dbName = dbName + ".db";
        }
        return new SQLiteOpenHelper(context, dbName, null, version) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                for (Class<?> model : models) {
                    ModelMapper.createTable(db, model);
                }
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
                // New models get a table and new fields get a column; existing rows are kept.
                for (Class<?> model : models) {
                    // Fields removed from a model keep their columns, and changed field types are
                    // not applied. LitePal's own upgrade also drops the columns of removed fields.
                    ModelMapper.createTable(db, model);
                    ModelMapper.addMissingColumns(db, model);
                }
            }
        };
    }

    static <T> List<T> query(Class<T> modelClass, String[] conditions, String orderBy, String limit) {
        List<T> result = new ArrayList<>();
        try (Cursor cursor = getDatabase().query(ModelMapper.quotedTable(modelClass), null,
                clause(conditions), args(conditions), null, null, orderBy, limit)) {
            while (cursor.moveToNext()) {
                result.add(ModelMapper.fromCursor(modelClass, cursor));
            }
        }
        return result;
    }
}
