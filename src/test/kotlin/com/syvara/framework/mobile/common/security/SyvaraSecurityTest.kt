/*
 * Generates a fresh 1024-bit RSA key pair, stores its public half in SPUtils under public_key, and
 * encrypts a map through a subclass that exposes encrypt. With no stored key the result is an
 * empty string. With the key, the Base64 cipher text is cut into 128-byte blocks, each opened with
 * PKCS#1 padding. The joined plain text must equal fastjson's JSON of the same map.
 */
package com.syvara.framework.mobile.common.security

import android.util.Base64
import com.alibaba.fastjson.JSON
import com.syvara.core.app.net.base.BaseRepository
import com.syvara.core.utils.SPUtils
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.io.ByteArrayOutputStream
import java.security.KeyPairGenerator
import javax.crypto.Cipher

/**
 * A login body encrypted by BaseRepository with the stored public key opens with the private key.
 */
@RunWith(RobolectricTestRunner::class)
class SyvaraSecurityTest {

    private class Repository : BaseRepository() {
        fun body(entity: Any): String = encrypt(entity)
    }

    @Test
    fun aBodyEncryptedWithTheStoredKeyOpensWithThePrivateKey() {
        val pair = KeyPairGenerator.getInstance("RSA").apply { initialize(1024) }.genKeyPair()
        // Longer than one RSA block (117 bytes for a 1024-bit key).
        val entity = linkedMapOf("account" to "13800000000", "pwd" to "secret-password", "deviceId" to "d".repeat(150))

        // Removing the key keeps the no-key case independent of what earlier tests stored.
        SPUtils.getInstance().remove("public_key")
        assertEquals("", Repository().body(entity))

        SPUtils.getInstance().putString("public_key", Base64.encodeToString(pair.public.encoded, Base64.NO_WRAP))
        val cipherText = Base64.decode(Repository().body(entity), Base64.NO_WRAP)

        val cipher = Cipher.getInstance("RSA/ECB/PKCS1Padding").apply { init(Cipher.DECRYPT_MODE, pair.private) }
        val plain = ByteArrayOutputStream()
        // 1024 bits / 8 = 128 bytes: every cipher block has that length whatever its input, so
        // stepping by 128 opens the blocks one at a time.
        for (offset in cipherText.indices step 128) plain.write(cipher.doFinal(cipherText, offset, 128))
        // linkedMapOf keeps insertion order, so both JSON strings list the fields in the same
        // order.
        assertEquals(JSON.toJSONString(entity), plain.toString("UTF-8"))
    }
}
