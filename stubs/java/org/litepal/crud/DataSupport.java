// Stands in for LitePal's org.litepal.crud.DataSupport (LitePal is not served by any registry).
package org.litepal.crud;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.lang.reflect.Field;
import java.util.Collection;

import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * Base of the stored classes: reads and writes an object's fields as one row of its class's table
 * (mapping rules in Connector). A saved object keeps its row id; the field "id", when the class has
 * one, gets it too.
 */
public class DataSupport {
    private transient long baseObjId;

    public static Cursor findBySQL(String sql, String... args) {
        return Connector.getDatabase().rawQuery(sql, args);
    }

    public static ClusterQuery where(String conditions, String... args) {
        return new ClusterQuery().where(conditions, args);
    }

    public static ClusterQuery order(String column) {
        return new ClusterQuery().order(column);
    }

    public static int delete(Class<?> modelClass, long id) {
        return deleteAll(modelClass, "id = ?", String.valueOf(id));
    }

    public static int deleteAll(Class<?> modelClass, String conditions, String... args) {
        return Connector.getDatabase().delete(Connector.table(modelClass), conditions, args);
    }

    /**
     * Saves every model in one transaction; if one fails none is kept.
     */
    public static synchronized <T extends DataSupport> void saveAll(Collection<T> models) {
        SQLiteDatabase db = Connector.getDatabase();
        db.beginTransaction();
        try {
            for (T model : models) {
                if (!model.save()) {
                    throw new DataSupportException("cannot save " + model.getClass().getSimpleName());
                }
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    public boolean isSaved() {
        return baseObjId > 0;
    }

    /**
     * Inserts the object, or writes it over its row when it is already saved; false on failure.
     */
    public synchronized boolean save() {
        try {
            String table = Connector.table(getClass());
            if (isSaved()) {
                update(baseObjId);
            } else {
                assignId(Connector.getDatabase().insertOrThrow(table, null, values()));
            }
            return true;
        } catch (RuntimeException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * Writes every stored field of this object to row id; returns the number of rows changed.
     */
    public synchronized int update(long id) {
        try {
            // Default values (0, false, null) are written over the row too. LitePal's update
            // instead skips fields left at their default unless setToDefault names them.
            return Connector.getDatabase().update(Connector.table(getClass()), values(), "id = ?",
                    new String[] { String.valueOf(id) });
        } catch (RuntimeException e) {
            throw new DataSupportException("cannot update " + getClass().getSimpleName() + " " + id, e);
        }
    }

    /**
     * Deletes this object's row when it is saved; returns the number of rows deleted.
     */
    public synchronized int delete() {
        int rows = 0;
        if (isSaved()) {
            rows = delete(getClass(), baseObjId);
            baseObjId = 0;
        }
        return rows;
    }

    private ContentValues values() {
        ContentValues values = new ContentValues();
        try {
            for (Field field : Connector.fields(getClass())) {
                String column = field.getName().toLowerCase();
                Object value = field.get(this);
                if (column.equals("id")) {
                    continue;
                } else if (value == null) {
                    values.putNull(column);
                } else if (value instanceof Boolean) {
                    values.put(column, (Boolean) value ? 1 : 0);
                } else if (value instanceof Number && !(value instanceof Float || value instanceof Double)) {
                    values.put(column, ((Number) value).longValue());
                } else if (value instanceof Number) {
                    values.put(column, ((Number) value).doubleValue());
                } else {
                    values.put(column, value.toString());
                }
            }
        } catch (IllegalAccessException e) {
            throw new DataSupportException("cannot read " + getClass().getSimpleName(), e);
        }
        return values;
    }

    void assignId(long id) {
        baseObjId = id;
        for (Field field : Connector.fields(getClass())) {
            if (field.getName().equals("id")) {
                try {
                    if (field.getType() == long.class || field.getType() == Long.class) {
                        field.set(this, id);
                    } else {
                        field.set(this, (int) id);
                    }
                } catch (IllegalAccessException e) {
                    throw new DataSupportException("cannot set id of " + getClass().getSimpleName(), e);
                }
            }
        }
    }

    /**
     * Builds an object of modelClass from the cursor's current row.
     */
    static <T> T load(Class<T> modelClass, Cursor cursor) throws ReflectiveOperationException {
        java.lang.reflect.Constructor<T> constructor = modelClass.getDeclaredConstructor();
        constructor.setAccessible(true);
        T model = constructor.newInstance();
        for (Field field : Connector.fields(modelClass)) {
            int i = cursor.getColumnIndex(field.getName().toLowerCase());
            if (i < 0 || cursor.isNull(i)) {
                continue;
            }
            Class<?> type = field.getType();
            if (type == String.class) {
                field.set(model, cursor.getString(i));
            } else if (type == int.class || type == Integer.class) {
                field.set(model, cursor.getInt(i));
            } else if (type == long.class || type == Long.class) {
                field.set(model, cursor.getLong(i));
            } else if (type == float.class || type == Float.class) {
                field.set(model, cursor.getFloat(i));
            } else if (type == double.class || type == Double.class) {
                field.set(model, cursor.getDouble(i));
            } else {
                field.set(model, cursor.getInt(i) != 0);
            }
        }
        if (model instanceof DataSupport) {
            ((DataSupport) model).assignId(cursor.getLong(cursor.getColumnIndexOrThrow("id")));
        }
        return model;
    }
}
