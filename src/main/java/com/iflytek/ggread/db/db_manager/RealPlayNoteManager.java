/*
 * Stores real-time playback records through LitePal, looked up one per bookId. save inserts an
 * object LitePal has not stored yet and otherwise updates its row by id. Records can be deleted
 * either by object or by bookId.
 */
package com.iflytek.ggread.db.db_manager;

import com.iflytek.ggread.obj.RealPlayNoteObj;

import java.util.List;

import org.litepal.crud.DataSupport;

/**
 * 实时缓存播放记录
 *
 */

public class RealPlayNoteManager
{

    private static final String TAG = "SQLite";
    private static RealPlayNoteManager realPlayNoteManager;

    private RealPlayNoteManager() {
    }

    /**
     * Creates the shared instance on the first call and returns it afterwards.
     */
    public static RealPlayNoteManager getInstance() {
        if (realPlayNoteManager == null) {
            realPlayNoteManager = new RealPlayNoteManager();
        }
        return realPlayNoteManager;
    }

    /**
     * 删除已保存的实时记录
     *
     * @return 始终为 -1
     */
    public int delete(RealPlayNoteObj realPlayNoteObj) {
        // Only objects LitePal has stored are deleted, and whether a row was removed is not
        // reported.
        if (null != realPlayNoteObj) {
            if (realPlayNoteObj.isSaved()) {
                realPlayNoteObj.delete();
            }
        }
        return -1;
    }

    /**
     * 删除指定bookid的实时记录
     *
     * @param bookId
     * @return
     */
    public int delete(String bookId) {
        // Deletes only the first record found for bookId and returns LitePal's count of deleted
        // rows, or 0 when none exists; other records with the same bookId remain.
        RealPlayNoteObj bookById = queryRealPlayNoteByBookId(bookId);
        if (bookById != null) {
            return bookById.delete();
        }
        return 0;
    }

    /**
     * 根据BookId获取实时播放记录
     *
     * @param bookId
     * @return
     */
    public RealPlayNoteObj queryRealPlayNoteByBookId(String bookId) {
        // With several records for one bookId only the first found is returned; null when none
        // match.
        List<RealPlayNoteObj> playNoteObjs = DataSupport.where("bookId = ?", bookId)
                .limit(1).find(RealPlayNoteObj.class);
        if (playNoteObjs != null) {
            if (playNoteObjs.size() >= 1) {
                return playNoteObjs.get(0);
            }
        }
        return null;
    }

    /**
     * 保存当前实时记录
     *
     * @return
     */
    public boolean save(RealPlayNoteObj realPlayNoteObj) {
        try {
            if (null != realPlayNoteObj) {
                // A new object returns the save result, a saved one whether its row was updated.
                if (!realPlayNoteObj.isSaved()) {
                    return realPlayNoteObj.save();
                } else {
                    return update(realPlayNoteObj, realPlayNoteObj.getId()) > 0;
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 更新已存入的实时记录
     *
     * @param realPlayNoteObj 实时播放记录对象
     * @return
     */
    public int update(RealPlayNoteObj realPlayNoteObj, int id) {
        if (null != realPlayNoteObj) {

            // Returns LitePal's count of rows updated for that id, so 0 means no row had it; a
            // null object gives -1.
            return realPlayNoteObj.update(id);
        }
        return -1;
    }


}
