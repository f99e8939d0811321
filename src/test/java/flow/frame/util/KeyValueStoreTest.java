/*
 * Checks three things about an encrypting key-value store: values written with one secret survive
 * reopening with the same secret, the raw shared preference never holds the plain value, and a
 * store opened with another secret does not read that value back.
 */
package flow.frame.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;

import flow.frame.crypto.CipherEncryptor;
import flow.frame.crypto.KeyDeriver;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class KeyValueStoreTest {

    /**
     * A fixed salt makes the derived key depend only on the secret, so two opens with the same
     * secret share a key and can read each other's data.
     */
    private static KeyValueStore open(Context context, String secret) {
        KeyDeriver.Builder builder = new KeyDeriver.Builder(secret);
        builder.secureSalt = new byte[]{1, 2, 3, 4, 5, 6, 7, 8};
        CipherEncryptor.Builder cipher = new CipherEncryptor.Builder();
        cipher.key = new KeyDeriver(builder.password, builder.algorithm, builder.secureSalt,
                builder.iterationCount, builder.keyLength).derive();
        KeyValueStore store = new KeyValueStore(context, "configs").child("ctrl");
        store.encryptor = cipher.build();
        return store;
    }

    @Test
    public void encryptedValueSurvivesRestartOfTheStore() {
        Context context = RuntimeEnvironment.getApplication();
        open(context, "secret").putString("server_did", "did_42").putLong("saved", 7L);

        KeyValueStore reopened = open(context, "secret");
        assertEquals("did_42", reopened.getString("server_did"));
        assertEquals(7L, reopened.getLong("saved"));
        // The child store "ctrl" of "configs" is expected to persist in the preference file
        // "configs-ctrl", whose raw text must not contain the plain value.
        assertFalse(context.getSharedPreferences("configs-ctrl", Context.MODE_PRIVATE)
                .getString("server_did", "").contains("did_42"));
        // Another key reads no value, or (when the random padding happens to check out) not the stored one.
        assertNotEquals("did_42", open(context, "other").getString("server_did"));
    }
}
