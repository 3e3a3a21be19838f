package app.settings

/**
 * Saves string setting to DataStore.
 * 
 * @param key Setting identifier
 * @param value String value to save
 */
suspend fun SettingsStore.saveStringSetting(key: String, value: String) {
    // Uses the same write path as removeStringSetting and clearStringSetting.
    updateString(key, value)
}
