package app.settings

import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.edit

/**
 * Saves double setting to DataStore.
 * 
 * @param key Setting identifier
 * @param value Double value to save
 */
suspend fun SettingsStore.saveDoubleSetting(key: String, value: Double) {
    // Stored under a Double-typed key; reads must use the same type.
    context.dataStore.edit { it[doublePreferencesKey(key)] = value }
}
