package app.settings

import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.edit

/**
 * Saves long setting to DataStore.
 * 
 * @param key Setting identifier
 * @param value Long value to save
 */
suspend fun SettingsStore.saveLongSetting(key: String, value: Long) {
    // Stored under a Long-typed key; reads must use the same type.
    context.dataStore.edit { it[longPreferencesKey(key)] = value }
}
