/*
 * Stores one image id per branding type in the SQLite table "branding", whose type column is the
 * primary key. Each method gets the database from AppManager's config and does nothing, or returns
 * null or an empty list, when the database is null; the two readers also require it to be open.
 * insert acts as an upsert: it updates first and inserts only when no row matched.
 * getCreateTableSql supplies the schema the other methods assume, so it has to be run on the
 * database before they are used.
 */
package com.bellera.contacts;

import static com.bellera.log.Logger.logError;
import static com.bellera.log.Logger.logInfo;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.bellera.core.AppManager;
import com.bellera.model.BrandingDetailModel;

import java.util.ArrayList;
import java.util.List;

public class BrandingDao implements Repository<BrandingDetailModel,String> {

    /**
     * Prefixes this class's log messages.
     */
    private final String tag = BrandingDao.class.getSimpleName();

    /**
     * Changes only the image_id of the row with a matching type; if there is no such row, nothing
     * is written, unlike insert.
     */
    @Override
    public void update(BrandingDetailModel model) {
        ContentValues values = new ContentValues();
        values.put("image_id", model.getImageId());
        SQLiteDatabase sqLiteDatabase = AppManager.getInstance().getConfig().getDatabase();

        if (sqLiteDatabase != null) {
            sqLiteDatabase.update("branding", values, "type" + "=? ",
                    new String[] { model.getType() });
        }
    }

    @Override
    public void insert(BrandingDetailModel model) {
        logInfo(tag + " :: insert " + model.getType());
        ContentValues values = new ContentValues();
        values.put("type", model.getType());
        values.put("image_id", model.getImageId());

        SQLiteDatabase sqLiteDatabase = AppManager.getInstance().getConfig().getDatabase();
        if (sqLiteDatabase != null) {
            // Inserting a type that already exists would break the primary key, so the row is
            // updated first. Example: if type "x" exists, row is 1 and no insert follows; if it
            // does not, row is 0 and the row is inserted.
            int row = sqLiteDatabase.update("branding", values, "type" + "=? ",
                    new String[] { model.getType() });
            if (row == 0) {
                sqLiteDatabase.insert("branding", null, values);
            }
        }
    }

    /**
     * Returns null when the database is null or closed, when no row matches, or on an exception.
     * Otherwise it returns a model with the type as passed and the stored image id, which may be
     * null.
     */
    public BrandingDetailModel fetchByType(String type) {

        logInfo(tag + ":: fetch " + type);

        String imageId = null;

        String[] columns = { "image_id" };

        String[] selectionArgs = { type };
        SQLiteDatabase db = AppManager.getInstance().getConfig().getDatabase();
        Cursor cursor = null;
        try {
            if (db != null && db.isOpen()) {
                cursor = db.query("branding", columns, "type" + "=? ", selectionArgs, null, null, null);
            }

            // When the database was unavailable, cursor is still null here, so the method takes
            // the null return below.
            if (cursor != null && cursor.moveToFirst()) {
                int index = cursor.getColumnIndex("image_id");
                imageId = cursor.getString(index);
            }
            else {
                // This early return still runs the finally block, which closes the cursor.
                return null;
            }


            BrandingDetailModel model = new BrandingDetailModel();
            model.setType(type);
            model.setImageId(imageId);
            logInfo(tag + ":: fetch  sucess :: type: " + type + " :id: " + imageId);
            return model;
        }
        catch (Exception e) {
            e.printStackTrace();
            logError(e.getMessage());
            return null;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public List<BrandingDetailModel> findAll() {
        SQLiteDatabase db = AppManager.getInstance().getConfig().getDatabase();
        Cursor cursor = null;
        List<BrandingDetailModel> list = new ArrayList<BrandingDetailModel>();
        try {
            if (db != null && db.isOpen()) {
                // A null projection returns every column. With no orderBy, the rows come in
                // whatever order SQLite produces.
                cursor = db.query("branding", null, null, null, null, null, null);
            }

            while (cursor != null && cursor.moveToNext()) {
                int typeIndex = cursor.getColumnIndex("type");
                int imageIdIndex = cursor.getColumnIndex("image_id");

                String imageId = cursor.getString(imageIdIndex);
                String type = cursor.getString(typeIndex);
                BrandingDetailModel model = new BrandingDetailModel();
                model.setType(type);
                model.setImageId(imageId);
                list.add(model);
            }
            return list;
        }
        catch (Exception e) {
            e.printStackTrace();
            logError(e.getMessage());
            // An exception part way through returns the models read up to that point.
            return list;
        }
        finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public void delete(BrandingDetailModel model) {
        SQLiteDatabase sqLiteDatabase = AppManager.getInstance().getConfig().getDatabase();
        if (sqLiteDatabase != null) {
            // Rows are matched by type alone; the model's image id plays no part.
            sqLiteDatabase.delete("branding", "type" + "=? ", new String[] { model.getType() });
        }

    }

    /**
     * IF NOT EXISTS makes repeated runs do nothing once the table exists, so it never changes the
     * columns of an existing table.
     */
    public String getCreateTableSql() {
        logInfo("create Branding Image Id table SQL ");
        return "CREATE TABLE IF NOT EXISTS " +
                "branding" + " (" + "type" + " TEXT PRIMARY KEY NOT NULL" + ","
                                                               + "image_id" + " TEXT" + ")";
    }

}
