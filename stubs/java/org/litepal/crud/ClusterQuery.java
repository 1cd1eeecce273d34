// Stands in for LitePal's org.litepal.crud.ClusterQuery (LitePal is not served by any registry).
package org.litepal.crud;

import android.database.Cursor;
import android.database.DatabaseUtils;

import java.util.ArrayList;
import java.util.List;

import org.litepal.exceptions.DataSupportException;
import org.litepal.tablemanager.Connector;

/**
 * A query built from DataSupport.where/order: SQL conditions with '?' arguments, an order and a
 * row limit, run against a class's table.
 */
public class ClusterQuery {
    private String conditions;
    private String[] args;
    private String orderBy;
    private String limit;

    public ClusterQuery where(String conditions, String... args) {
        this.conditions = conditions;
        this.args = args;
        return this;
    }

    public ClusterQuery order(String column) {
        orderBy = column;
        return this;
    }

    public ClusterQuery limit(int value) {
        limit = String.valueOf(value);
        return this;
    }

    public <T> List<T> find(Class<T> modelClass) {
        List<T> list = new ArrayList<T>();
        Cursor cursor = Connector.getDatabase().query(Connector.table(modelClass), null, conditions, args,
                null, null, orderBy, limit);
        try {
            while (cursor.moveToNext()) {
                list.add(DataSupport.load(modelClass, cursor));
            }
        } catch (ReflectiveOperationException e) {
            throw new DataSupportException("cannot build " + modelClass.getSimpleName(), e);
        } finally {
            cursor.close();
        }
        return list;
    }

    public int count(Class<?> modelClass) {
        return (int) DatabaseUtils.queryNumEntries(Connector.getDatabase(), Connector.table(modelClass),
                conditions, args);
    }
}
