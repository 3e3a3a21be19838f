/*
 * Checks that SettingsStore writes booleans, doubles, longs and strings through Preferences
 * DataStore. It reads the backing file straight back with PreferencesSerializer and compares it
 * with the expected preferences. The saves run inside runBlocking, so each write has finished
 * before the file is read.
 */
package app.settings

import androidx.datastore.preferences.core.PreferencesSerializer
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.doublePreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.preferencesOf
import androidx.datastore.preferences.core.stringPreferencesKey
import java.io.File
import kotlinx.coroutines.runBlocking
import okio.buffer
import okio.source
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class SettingsTest {
    @Test
    fun savesEachTypeToTheStoreFile() {
        val app = RuntimeEnvironment.getApplication()
        val store = SettingsStore(app)
        runBlocking {
            store.saveBooleanSetting("b", true)
            store.saveDoubleSetting("d", 1.5)
            store.saveLongSetting("l", 7L)
            store.saveStringSetting("s", "x")
            // DataStore keeps a preferences store at filesDir/datastore/<name>.preferences_pb, so
            // this is the store named "settings".
            val file = File(app.filesDir, "datastore/settings.preferences_pb")
            val read = PreferencesSerializer.readFrom(file.source().buffer())
            // The file must hold exactly these four entries, and the key types must match as well
            // as the values.
            assertEquals(
                preferencesOf(booleanPreferencesKey("b") to true, doublePreferencesKey("d") to 1.5,
                    longPreferencesKey("l") to 7L, stringPreferencesKey("s") to "x"),
                read)
        }
    }
}
