package app.db;

import com.orm.SugarRecord;

/**
 * The app's one database facade over Sugar ORM. Its static find, findAll, findWithQuery, save and
 * executeQuery are Sugar's own, and entities may extend it to get save, delete and getId/setId.
 * Abstract, so Sugar never takes it for a table of its own.
 */
public abstract class Database extends SugarRecord {
}
