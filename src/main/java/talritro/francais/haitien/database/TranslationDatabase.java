/*
 * Wraps a bundled SQLite file of translations in a single process-wide helper. createDatabase
 * copies translations.db from the app assets into the databases directory when that file cannot be
 * opened. Every later query opens the file once through openDatabase and reuses the connection in
 * the database field until close. findTranslation adds one to a row's cant_trad counter,
 * getTopTranslations and searchTranslations rank rows by that counter, and favorites are a 0/1
 * flag in the favorito column. Each public query first calls openDatabase and logs any failure;
 * while database is still null it does nothing or returns null, an empty list or false.
 */
package talritro.francais.haitien.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import talritro.francais.haitien.model.Translation;

public final class TranslationDatabase extends SQLiteOpenHelper {
	private static TranslationDatabase instance;
	private static final String TAG = TranslationDatabase.class.getSimpleName();
	private static final String DATABASE_NAME = "translations.db";
	private static final int DATABASE_VERSION = 1;
	/**
	 * Connection opened lazily by openDatabase and shared by all queries; it is null until opened
	 * and again after close, and callers test it to tell whether opening failed.
	 */
	public SQLiteDatabase database;
	private Context context;
	
	private TranslationDatabase(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		this.context = context;
	}

	/**
	 * Synchronized so that concurrent first calls build only one helper; it keeps the application
	 * context rather than the caller's, so the static instance does not hold a short-lived
	 * activity or service.
	 */
	public static synchronized TranslationDatabase getInstance(Context c) {
		if (instance == null) {
			instance = new TranslationDatabase(c.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Probes for the copied file by opening it read-write: a missing or unopenable file throws
	 * SQLiteException, which leaves db null and the result false. When the file opens, the probe
	 * also stamps it with DATABASE_VERSION before closing it.
	 */
	private boolean databaseExists() {
		SQLiteDatabase db = null;
		try {
			final String myPath = context.getDatabasePath(DATABASE_NAME).getPath();
			db = SQLiteDatabase.openDatabase(myPath, null,
					SQLiteDatabase.OPEN_READWRITE);
			db.setLocale(Locale.getDefault());
			db.setLockingEnabled(true);
			db.setVersion(DATABASE_VERSION);
		} catch (SQLiteException e) {
			Log.e("SqlHelper", "database not found");
		}
		if (db != null) {
			db.close();
		}
		return db != null;
	}

	/**
	 * Copies the asset only when the probe fails, so an existing file, with its favorites and
	 * counters, is never overwritten on later calls.
	 */
	private void initializeDatabase() {
		if (!databaseExists()) {
			// Lets the helper create the database file and its directory first, so the
			// FileOutputStream below has a path to write to; the copy then replaces that empty
			// file's contents.
			getReadableDatabase();
			copyDatabaseFromAssets();
		}
		Log.i(TAG, " createDB ==> Se creo la vista");

	}

	/**
	 * Streams the asset into the databases path in 1024-byte chunks until read returns -1 at the
	 * end of the stream. An IOException is rethrown as an Error, which is unchecked and so escapes
	 * createDatabase.
	 */
	private void copyDatabaseFromAssets() {
		try {
			InputStream myInput = context.getAssets().open(DATABASE_NAME);
			String outFileName = context.getDatabasePath(DATABASE_NAME).getPath();
			OutputStream myOutput = new FileOutputStream(outFileName);
			byte[] buffer = new byte[1024];
			int length;
			while ((length = myInput.read(buffer)) > 0) {
				myOutput.write(buffer, 0, length);
			}
			myOutput.flush();
			myOutput.close();
			myInput.close();
		} catch (IOException e) {
			throw new Error("Problem copying database from resource file.");
		}

	}

	/**
	 * langFrom and langTo are not used in the query, so all language pairs are returned. Rows
	 * never looked up (cant_trad 0) are left out; the 20 rows with the highest count (newest on
	 * ties), listed lowest count first, newest id first on ties.
	 */
	public Cursor getTopTranslations(String langFrom, String langTo) {
		Cursor traducciones = null;
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					"obtenerTraducciones ==> Error al abrir la base de datos");
		}
		if (database != null) {
			// Example: rows with counts 9, 4 (id 7) and 4 (id 8) come back as id 8, then id 7,
			// then the row with 9, so a caller reading front to back sees the most looked-up row
			// last.
			traducciones = database
					.rawQuery(
							"select * from (select * from traductions where cant_trad > 0 order by cant_trad desc, id desc limit 20) order by cant_trad asc, id desc",
							null);
		}
		return traducciones;
	}

	/**
	 * Returns a raw List of Translation holding every row whose favorito is 1; it is empty when
	 * the database could not be opened or nothing is marked.
	 */
	public List getFavorites() {
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					"obtenerFavoritos ==> Error al abrir la base de datos");
		}
		List<Translation> favorites = new ArrayList<Translation>();
		if (database != null) {
			Cursor cursor = database.rawQuery(
					"SELECT * FROM traductions WHERE favorito = 1 ", null);
			// Column indexes follow the table's column order returned by SELECT *: id, lang_from,
			// lang_to, original_text, traduccion_text, favorito, cant_trad. The same mapping is
			// used in searchTranslations and findTranslation, so reordering the table's columns
			// would mis-map these fields.
			while (cursor.moveToNext()) {
				Translation traduccion = new Translation();
				traduccion.setId(cursor.getInt(0));
				traduccion.setLangFrom(cursor.getString(1));
				traduccion.setLangTo(cursor.getString(2));
				traduccion.setOriginalText(cursor.getString(3));
				traduccion.setTranslationText(cursor.getString(4));
				traduccion.setFavorite(cursor.getInt(5));
				traduccion.setCount(cursor.getInt(6));
				favorites.add(traduccion);
			}
			cursor.close();
		}
		return favorites;
	}

	/**
	 * Writes the translation's languages, texts, flag and counter but not its id field; a null
	 * favorite or count is stored as SQL NULL.
	 */
	public void insertTranslation(Translation translation) {
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					"insertarTraducciones ==> Error al abrir la base de datos");
		}
		if (database != null) {
			ContentValues values = new ContentValues();
			values.put("lang_from", translation.getLangFrom());
			values.put("lang_to", translation.getLangTo());
			values.put("original_text", translation.getOriginalText());
			values.put("traduccion_text", translation.getTranslationText());
			values.put("favorito", translation.getFavorite());
			values.put("cant_trad", translation.getCount());
			database.insert("traductions", null, values);
			Log.i(TAG,
					"insertarTraducciones ==> Insertado correctamente "
							+ translation.getOriginalText());
		}
	}

	/**
	 * Flips the favorite flag and returns the state it had before.
	 */
	public boolean toggleFavorite(int translationId) {
		// Stays false when no row has this id, so an unknown id leads to an update that matches
		// nothing and a false result.
		boolean isTranslationFavorite = false;
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					"favorito ==> Error al abrir la base de datos");
		}
		if (database != null) {
			Cursor cursor = database.rawQuery(
					"SELECT favorito FROM traductions WHERE id = ?",
					new String[] { Integer.toString(translationId) });
			if (cursor.moveToFirst()) {
				Integer favorito = cursor.getInt(0);
				if (favorito == 1) {
					isTranslationFavorite = true;
				}
			}
			cursor.close();
			ContentValues values = new ContentValues();
			if (isTranslationFavorite) {
				values.put("favorito", 0);
			} else {
				values.put("favorito", 1);
			}
			// The write goes through the helper's own writable connection, not the database field.
			getWritableDatabase().update("traductions", values, "id = ?",
					new String[] { Integer.toString(translationId) });
		}
		return isTranslationFavorite;
	}

	/**
	 * Converts getTopTranslations into Translation objects in the same order and then closes the
	 * cursor; langFrom and langTo only pass through. Returns an empty list when the cursor is
	 * null.
	 */
	public List searchTranslations(String langFrom, String langTo) {
		List<Translation> translations = new ArrayList<Translation>();
		Cursor cursor = getTopTranslations(langFrom, langTo);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				Translation traduction = new Translation();
				traduction.setFavorite(cursor.getInt(5));
				traduction.setId(cursor.getInt(0));
				traduction.setLangFrom(cursor.getString(1));
				traduction.setLangTo(cursor.getString(2));
				traduction.setOriginalText(cursor.getString(3));
				traduction.setTranslationText(cursor.getString(4));
				traduction.setCount(cursor.getInt(6));
				translations.add(traduction);
			}
			cursor.close();
		}
		return translations;
	}

	/**
	 * Opens the copied file once and reuses it. A missing file makes this throw SQLException and
	 * leaves database null, which every caller checks; only close resets the field.
	 */
	public void openDatabase() throws SQLException {
        if(database == null) {
        	database = SQLiteDatabase.openDatabase(context.getDatabasePath(DATABASE_NAME).getPath(), null, SQLiteDatabase.OPEN_READWRITE);
        }
    }

	/**
	 * True only when the row exists and its favorito is exactly 1; an unknown id or any other
	 * value gives false.
	 */
	public boolean isFavorite(int translationId) {
		boolean isFavorite = false;
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					"esFavorito ==> Error al abrir la base de datos");
		}
		if (database != null) {
			Cursor cursor = getWritableDatabase().rawQuery(
					"SELECT favorito FROM traductions WHERE id = ?",
					new String[] { Integer.toString(translationId) });
			if (cursor.moveToFirst()) {
				Integer favorito = cursor.getInt(0);
				if (favorito == 1) {
					isFavorite = true;
				}
			}
			cursor.close();
		}
		return isFavorite;
	}

	/**
	 * Looks text up first as a source text translated into toLang, then as a translation text
	 * whose source language is toLang. LIKE with COLLATE NOCASE matches the whole string ignoring
	 * case, but any % or _ inside text acts as a wildcard. The first matching row's cant_trad is
	 * incremented in the table, while the returned object keeps the value read before the update:
	 * a row at 3 becomes 4 and t.getCount() returns 3. Returns null when neither query matches or
	 * the database is not open.
	 */
	public Translation findTranslation(String text, String toLang) {
		Translation t = null;
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					" getTraduccion ==> Error al abrir la base de datos");
		}
		if (database != null) {
			Cursor query = database
					.rawQuery(
							"select * from traductions where original_text LIKE ? COLLATE NOCASE and lang_to = ?",
							new String[] { text, toLang });
			if (query != null && query.moveToFirst()) {
				t = new Translation();
				t.setId(query.getInt(0));
				t.setLangFrom(query.getString(1));
				t.setLangTo(query.getString(2));
				t.setOriginalText(query.getString(3));
				t.setTranslationText(query.getString(4));
				t.setCount(query.getInt(6));

				ContentValues cv = new ContentValues();
				cv.put("cant_trad", t.getCount() + 1);
				database.update("traductions", cv, "id = ?",
						new String[] { Integer.toString(t.getId()) });

			} else {
				query.close();
				// Reverse lookup: the language and text columns are swapped
				query = database
						.rawQuery(
								"select * from traductions where traduccion_text LIKE ? COLLATE NOCASE and lang_from = ?",
								new String[] { text, toLang });
				if (query != null && query.moveToFirst()) {
					t = new Translation();
					// The result's langTo is the row's lang_from, which equals toLang, so both
					// branches hand back a Translation whose target language is toLang.
					t.setId(query.getInt(0));
					t.setLangFrom(query.getString(2));
					t.setLangTo(query.getString(1));
					t.setOriginalText(query.getString(4));
					t.setTranslationText(query.getString(3));
					t.setCount(query.getInt(6));

					ContentValues cv = new ContentValues();
					cv.put("cant_trad", t.getCount() + 1);
					database.update("traductions", cv, "id = ?",
							new String[] { Integer.toString(t.getId()) });
				}

			}
			query.close();
		}
		return t;

	}

	/**
	 * Public entry for the asset copy; it can run on every start, because the copy happens only
	 * when the file will not open.
	 */
	public void createDatabase() {
		initializeDatabase();
	}

	/**
	 * Clears the flag unconditionally, so repeating the call or passing an unknown id changes
	 * nothing else.
	 */
	public void removeFavorite(int id) {
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG,
					" deleteFromFavorite ==> Error al abrir la base de datos");
		}
		if (database != null) {
			ContentValues cv = new ContentValues();
			cv.put("favorito", 0);
			getWritableDatabase().update("traductions", cv, " id = ?",
					new String[] { Integer.toString(id) });
		}
	}

	/**
	 * Creates no tables: the schema and data come from the asset copy, so the file the helper
	 * makes in initializeDatabase stays empty until the copy overwrites it.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {

	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL("DROP TABLE IF EXISTS " + "traductions");
		onCreate(db);
	}
	
	@Override
	public synchronized void close() {
		if (database != null) {
			database.close();
			database = null;
		}
		super.close();
	}

	/**
	 * Zeroes the lookup counter, which drops the row from getTopTranslations because that query
	 * keeps only cant_trad > 0. Returns false only when the database cannot be opened; an id with
	 * no row still yields true.
	 */
	public boolean resetSearchCount(int id) {
		try {
			openDatabase();
		} catch (SQLException e) {
			Log.i(TAG, " deleteSearch ==> Error al abrir la base de datos");
			return false;
		}
		boolean result = true;
		if (database != null) {
			ContentValues cv = new ContentValues();
			cv.put("cant_trad", 0);
			database.update("traductions", cv, "id = ?", new String[] { Integer.toString(id) });
		} else {
			result = false;
		}
		return result;
	}

}
