/*
 * Stand-in for the app's native "search" library (libsearch.so), which can't be had: the static
 * natives of search.SearchDbAdapterNDK over the system's SQLite (FTS4, FTS4AUX, porter), one
 * connection, plus the rank()/srank() functions its queries order by. Built by build-res.sh.
 */
#include <jni.h>
#include <sqlite3.h>
#include <stdint.h>

static sqlite3 *db;

static void throwSql(JNIEnv *env, const char *message) {
    jclass c = (*env)->FindClass(env, "android/database/sqlite/SQLiteException");
    if (c != NULL) (*env)->ThrowNew(env, c, message);
}

/* rank(matchinfo(t, 'pcx...'), weight of column 0, weight of column 1, ...): the sum, over the
 * phrases and columns, of the column's weight times this row's hits over all rows' hits. */
static void rank(sqlite3_context *ctx, int argc, sqlite3_value **argv) {
    const unsigned int *mi = (const unsigned int *) sqlite3_value_blob(argv[0]);
    double score = 0.0;
    if (mi != NULL) {
        unsigned int phrases = mi[0], columns = mi[1], p, c;
        for (p = 0; p < phrases; p++) {
            for (c = 0; c < columns; c++) {
                const unsigned int *x = &mi[2 + 3 * (p * columns + c)];
                double weight = (int) c + 1 < argc ? sqlite3_value_double(argv[c + 1]) : 1.0;
                if (x[1] > 0) score += weight * x[0] / x[1];
            }
        }
    }
    sqlite3_result_double(ctx, score);
}

JNIEXPORT void JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_close(JNIEnv *env, jclass cls) {
    sqlite3_close_v2(db);
    db = NULL;
}

JNIEXPORT void JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_openDb(JNIEnv *env, jclass cls, jstring path) {
    const char *p = (*env)->GetStringUTFChars(env, path, NULL);
    sqlite3_close_v2(db);
    if (sqlite3_open(p, &db) != SQLITE_OK) {
        throwSql(env, sqlite3_errmsg(db));
    } else {
        sqlite3_create_function(db, "rank", -1, SQLITE_UTF8, NULL, rank, NULL, NULL);
        sqlite3_create_function(db, "srank", -1, SQLITE_UTF8, NULL, rank, NULL, NULL);
    }
    (*env)->ReleaseStringUTFChars(env, path, p);
}

JNIEXPORT jlong JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_prepareStmt(JNIEnv *env, jclass cls, jstring sql) {
    sqlite3_stmt *stmt = NULL;
    const char *s = (*env)->GetStringUTFChars(env, sql, NULL);
    if (sqlite3_prepare_v2(db, s, -1, &stmt, NULL) != SQLITE_OK) throwSql(env, sqlite3_errmsg(db));
    (*env)->ReleaseStringUTFChars(env, sql, s);
    return (jlong) (intptr_t) stmt;
}

/* The next row's columns as text, or null when there are no more rows (or on an error). */
JNIEXPORT jobjectArray JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_step(JNIEnv *env, jclass cls, jlong handle) {
    sqlite3_stmt *stmt = (sqlite3_stmt *) (intptr_t) handle;
    int i, n;
    jobjectArray row;
    if (stmt == NULL || sqlite3_step(stmt) != SQLITE_ROW) return NULL;
    n = sqlite3_column_count(stmt);
    row = (*env)->NewObjectArray(env, n, (*env)->FindClass(env, "java/lang/String"), NULL);
    for (i = 0; i < n; i++) {
        const jchar *text = (const jchar *) sqlite3_column_text16(stmt, i);
        if (text != NULL) {
            jstring value = (*env)->NewString(env, text, sqlite3_column_bytes16(stmt, i) / 2);
            (*env)->SetObjectArrayElement(env, row, i, value);
            (*env)->DeleteLocalRef(env, value);
        }
    }
    return row;
}

JNIEXPORT void JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_finalize(JNIEnv *env, jclass cls, jlong handle) {
    sqlite3_finalize((sqlite3_stmt *) (intptr_t) handle);
}

JNIEXPORT void JNICALL Java_com_evsanor_pressreader_android_search_SearchDbAdapterNDK_execute(JNIEnv *env, jclass cls, jstring sql) {
    char *error = NULL;
    const char *s = (*env)->GetStringUTFChars(env, sql, NULL);
    if (sqlite3_exec(db, s, NULL, NULL, &error) != SQLITE_OK) throwSql(env, error != NULL ? error : sqlite3_errmsg(db));
    sqlite3_free(error);
    (*env)->ReleaseStringUTFChars(env, sql, s);
}
