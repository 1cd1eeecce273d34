// Stands in for LitePal's org.litepal.tablemanager.Connector (LitePal is not served by any registry).
package org.litepal.tablemanager;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.util.Xml;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.litepal.LitePalApplication;
import org.litepal.crud.DataSupport;
import org.litepal.exceptions.DataSupportException;
import org.xmlpull.v1.XmlPullParser;

/**
 * Opens the app database named in assets/litepal.xml (dbname) and creates the table of each class
 * listed there (mapping). Mapping rules: one table per class, named after its simple name; one
 * column per non-static, non-transient field of type String, int, long, float, double, boolean or
 * their boxes, named after the lower-cased field name (TEXT, INTEGER with booleans as 0/1, REAL);
 * the field "id" is the INTEGER PRIMARY KEY AUTOINCREMENT column "id"; other field types are not
 * stored.
 */
public class Connector {
    private static SQLiteDatabase database;
    private static Context openedWith;
    private static final Set<Class<?>> created = new HashSet<Class<?>>();
    private static final Map<Class<?>, List<Field>> fieldsByClass = new HashMap<Class<?>, List<Field>>();

    public static SQLiteDatabase getDatabase() {
        return getWritableDatabase();
    }

    public static synchronized SQLiteDatabase getWritableDatabase() {
        Context context = LitePalApplication.getContext();
        if (database == null || !database.isOpen() || openedWith != context) {
            String name = "litepal";
            List<String> mapped = new ArrayList<String>();
            try {
                InputStream in = context.getAssets().open("litepal.xml");
                try {
                    XmlPullParser parser = Xml.newPullParser();
                    parser.setInput(in, "utf-8");
                    for (int e = parser.getEventType(); e != XmlPullParser.END_DOCUMENT; e = parser.next()) {
                        if (e == XmlPullParser.START_TAG && "dbname".equals(parser.getName())) {
                            name = parser.getAttributeValue(null, "value");
                        } else if (e == XmlPullParser.START_TAG && "mapping".equals(parser.getName())) {
                            mapped.add(parser.getAttributeValue(null, "class"));
                        }
                    }
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                throw new DataSupportException("cannot read assets/litepal.xml", e);
            }
            database = context.openOrCreateDatabase(name + ".db", Context.MODE_PRIVATE, null);
            openedWith = context;
            created.clear();
            for (String className : mapped) {
                try {
                    table(Class.forName(className));
                } catch (ClassNotFoundException e) {
                    throw new DataSupportException("mapped class not found: " + className, e);
                }
            }
        }
        return database;
    }

    /**
     * Name of the table of cls, created first if this database does not have it yet.
     */
    public static synchronized String table(Class<?> cls) {
        String table = cls.getSimpleName();
        SQLiteDatabase db = getWritableDatabase();
        if (created.add(cls)) {
            // Tables are never altered, so a field added later gets no column. LitePal upgrades
            // its tables when the version in litepal.xml rises; this stub does not read that
            // version.
            StringBuilder sql = new StringBuilder("create table if not exists ").append(table)
                    .append(" (id integer primary key autoincrement");
            for (Field field : fields(cls)) {
                String column = field.getName().toLowerCase();
                if (!column.equals("id")) {
                    sql.append(", ").append(column).append(' ').append(columnType(field.getType()));
                }
            }
            db.execSQL(sql.append(')').toString());
        }
        return table;
    }

    /**
     * The stored fields of cls (see the class comment), made accessible.
     */
    public static synchronized List<Field> fields(Class<?> cls) {
        List<Field> fields = fieldsByClass.get(cls);
        if (fields == null) {
            fields = new ArrayList<Field>();
            for (Class<?> c = cls; c != DataSupport.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    int mod = field.getModifiers();
                    if (!Modifier.isStatic(mod) && !Modifier.isTransient(mod) && !field.isSynthetic()
                            && columnType(field.getType()) != null) {
                        field.setAccessible(true);
                        fields.add(field);
                    }
                }
            }
            fieldsByClass.put(cls, fields);
        }
        return fields;
    }

    private static String columnType(Class<?> type) {
        if (type == String.class) {
            return "text";
        } else if (type == int.class || type == Integer.class || type == long.class || type == Long.class
                || type == boolean.class || type == Boolean.class) {
            return "integer";
        } else if (type == float.class || type == Float.class || type == double.class || type == Double.class) {
            return "real";
        }
        return null;
    }
}
