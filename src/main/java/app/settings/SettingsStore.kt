package app.settings

import android.content.Context
import androidx.datastore.core.DataStore
import androidx.datastore.preferences.core.PreferenceDataStoreFactory
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File

/** The one settings store of the process, made on first use. */
@Volatile
private var settingsStore: DataStore<Preferences>? = null
private val storeLock = Any()

/**
 * Settings DataStore, kept in `datastore/settings.preferences_pb` under the app's files dir.
 * Every context of the process gets the same store.
 */
val Context.dataStore: DataStore<Preferences>
    get() = settingsStore ?: synchronized(storeLock) {
        settingsStore ?: PreferenceDataStoreFactory.create {
            File(applicationContext.filesDir, "datastore/settings.preferences_pb")
        }.also { settingsStore = it }
    }

/**
 * Writes settings for the given context.
 *
 * @param context Context whose DataStore holds the settings
 */
class SettingsStore(val context: Context) {

    /**
     * Stores a string setting.
     *
     * @param key Setting identifier
     * @param value String value to store
     */
    suspend fun updateString(key: String, value: String) {
        context.dataStore.edit { it[stringPreferencesKey(key)] = value }
    }
}
