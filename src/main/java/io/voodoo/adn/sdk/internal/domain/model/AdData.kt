package io.voodoo.adn.sdk.internal.domain.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The ad that a bid response holds, decoded from its snake_case JSON names.
 */
@Serializable
internal class AdData(
    @SerialName("bid_id") val bidId: String? = null,
    @SerialName("bid_token") val bidToken: String? = null,
    @SerialName("bpeextra") val bpeExtra: String? = null,
    val adm: String,
    @SerialName("creative_type") val creativeType: String,
    @SerialName("layout_config") val layoutConfig: String? = null,
)
