package io.voodoo.adn.sdk.internal.data.utils

import java.time.Instant
import java.util.UUID

internal fun randomUUID(): String = UUID.randomUUID().toString()

/** ISO-8601 in UTC, e.g. 2026-01-31T12:00:00.123Z. */
internal fun utcNow(): String = Instant.now().toString()
