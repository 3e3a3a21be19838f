package app.settings

import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.edit

/**
 * Saves boolean setting to DataStore.
 * 
 * @param key Setting identifier
 * @param value Boolean value to save
 */
suspend fun SettingsStore.saveBooleanSetting(key: String, value: Boolean) {
    // Reads of this name must also use a Boolean key. edit suspends until the write is stored.
    context.dataStore.edit { it[booleanPreferencesKey(key)] = value }
}
