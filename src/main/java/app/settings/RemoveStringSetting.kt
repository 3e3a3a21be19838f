package app.settings

/**
 * Writes the given string for the setting to DataStore.
 * 
 * @param key Setting identifier
 * @param default String value to write
 */
suspend fun SettingsStore.removeStringSetting(key: String, default: String) {
    // The key is not deleted; it holds default afterwards.
    updateString(key, default)
}
