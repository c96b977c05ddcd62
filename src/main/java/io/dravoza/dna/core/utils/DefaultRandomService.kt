/*
 * Supplies random ints from one SHA1PRNG generator, created on first access to the object and
 * seeded once with a random UUID's UTF-8 bytes.
 */
package io.dravoza.dna.core.utils

import java.nio.charset.Charset
import java.security.SecureRandom
import java.util.UUID

internal object DefaultRandomService : RandomService {

    private val secureRandom = SecureRandom.getInstance("SHA1PRNG")!!

    init {
        // Seed the generator with a random UUID
        secureRandom.setSeed(UUID.randomUUID().toString().toByteArray(Charset.forName("UTF-8")))
    }

    override fun nextInt(): Int {
        return secureRandom.nextInt()
    }
}
